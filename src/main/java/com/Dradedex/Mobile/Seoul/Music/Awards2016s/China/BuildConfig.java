package com.Dradedex.Mobile.Seoul.Music.Awards2016s.China;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
