package com.brabelor.http.util;

import android.util.Log;

/**
 * Log output of the XML API client, under one tag.
 */
public class RedLog {

	private static final String TAG = "RedLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
