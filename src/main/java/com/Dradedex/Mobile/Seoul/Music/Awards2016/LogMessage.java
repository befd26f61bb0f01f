package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug log and toast helpers. The toasts show only the message; callers pass an empty title.
 */
public class LogMessage {

	public static void LogDebug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void ToastMessageShort(Context context, String title, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessageLong(Context context, String title, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
