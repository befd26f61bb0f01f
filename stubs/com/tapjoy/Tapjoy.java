// Stand-in for the Tapjoy SDK entry point (com.tapjoy.Tapjoy): keeps the settings the app hands
// it; there is no ad server behind it, so connecting always succeeds.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Tapjoy {
	private static String sdkKey;
	private static boolean debugEnabled;
	private static String userId;
	private static int userLevel;
	private static Activity currentActivity;
	private static final Map<Integer, String> cohortVariables = new HashMap<Integer, String>();

	public static void connect(Context context, String key, Hashtable<String, ?> flags, TJConnectListener listener) {
		sdkKey = key;
		if (listener != null)
			listener.onConnectSuccess();
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void setUserID(String id) {
		userId = id;
	}

	public static void setUserCohortVariable(int index, String value) {
		cohortVariables.put(index, value);
	}

	public static void setUserLevel(int level) {
		userLevel = level;
	}

	public static void onActivityStart(Activity activity) {
		currentActivity = activity;
	}

	public static void onActivityStop(Activity activity) {
		if (currentActivity == activity)
			currentActivity = null;
	}
}
