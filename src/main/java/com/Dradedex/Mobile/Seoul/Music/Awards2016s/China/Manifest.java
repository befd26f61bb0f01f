package com.Dradedex.Mobile.Seoul.Music.Awards2016s.China;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	  public static final class permission 
	  {
	    /**
	     * Generated from the manifest, so change the declaration there, not this constant.
	     */
	    public static final String C2D_MESSAGE="com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.GCM.permission.C2D_MESSAGE";
	  }
}
