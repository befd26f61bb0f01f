// Stand-in for the AdSync SDK session (com.brabelor.lib.BrabelorSession): the list shows a plain
// dialog naming the wall and the user id; appStarted reports through the app's com.brabelor.http
// client (CXMLApiTask's request), synchronously on the calling thread.
package com.brabelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.brabelor.http.CSyncApi;
import com.brabelor.http.task.CXMLApiParams;
import com.brabelor.http.task.CXMLApiTask;

public class BrabelorSession {
	private static String market = "";
	private static String userId = "";
	private static Activity popupActivity;

	public static void setMarket(String name) {
		market = name == null ? "" : name;
	}

	public static void setUserId(String id) {
		userId = id == null ? "" : id;
	}

	public static void readyAdsyncPopup(Activity activity) {
		popupActivity = activity;
	}

	public static void showAdsyncList(Activity activity, String title) {
		new AlertDialog.Builder(activity)
				.setTitle("AdSync: " + title)
				.setMessage("User ID: " + userId)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** Returns >0 when the server's result is true, <0 otherwise. */
	public static int appStarted(Context context) {
		CXMLApiParams params = new CXMLApiParams();
		params.mFunction = CSyncApi.API_APP_STARTED;
		params.setParameter("user_id", userId);
		params.setParameter("market", market);
		params.setParameter("package", context == null ? "" : context.getPackageName());
		return new CXMLApiTask(context).doInBackground(params).isSuccess() ? 1 : -1;
	}
}
