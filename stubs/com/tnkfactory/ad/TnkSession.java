// Stand-in for the TNK offer wall SDK (com.tnkfactory.ad.TnkSession): showing the ad list shows a
// plain dialog naming the wall and the user name it was given.
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class TnkSession {
	private static String userName;

	public static void setUserName(Context context, String name) {
		userName = name;
	}

	public static void showAdList(Activity activity, String title) {
		new AlertDialog.Builder(activity)
				.setTitle("TNK: " + title)
				.setMessage("User ID: " + userName)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
