// Stand-in for the AdSync SDK session (com.brabelor.lib.BrabelorSession): the list shows a plain
// dialog naming the wall and the user id; appStarted reports through the app's com.brabelor.http
// client, synchronously on the calling thread.
package com.brabelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.brabelor.http.CSyncApi;
import com.brabelor.http.task.CXMLApiParams;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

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
		// plain http only: the httpclient's default SSL setup clashes with android's own
		// org.apache.http classes
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			CloseableHttpResponse response = client.execute(params.makeRequestRes());
			try {
				HttpEntity entity = response.getEntity();
				params.parsorRes(entity);
			} finally {
				response.close();
			}
			return params.isSuccess() ? 1 : -1;
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
