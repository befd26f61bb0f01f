// Stand-in for the NAS offer wall SDK (com.nextapps.naswall.NASWall): opening the wall shows a
// plain dialog naming it and the user id it was given.
package com.nextapps.naswall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class NASWall {
	private static boolean testMode;

	public static void init(Context context, boolean isTestMode) {
		testMode = isTestMode;
	}

	public static void open(Activity activity, String userId) {
		new AlertDialog.Builder(activity)
				.setTitle(testMode ? "NAS Wall (test)" : "NAS Wall")
				.setMessage("User ID: " + userId)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
