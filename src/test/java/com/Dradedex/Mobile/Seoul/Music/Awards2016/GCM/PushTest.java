/*
 * Robolectric tests of push handling. GCMManager registration is checked against its own
 * preferences file. Messages go through GcmBroadcastReceiver into GcmIntentService, whose
 * notifications and pop-up starts are inspected, and ActivityPopup's buttons are tested. The
 * listener built by manager records each outcome as a string in heard, and tests wait on its size
 * because registration finishes asynchronously. push builds messages encoded the way the server
 * sends them, receive runs them through the receiver and the service, and onTop sets the top task
 * that decides whether a pop-up is started.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.ActivityPopup;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Host;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push registration, push messages and the push pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notes = shadowOf(manager);
	/**
	 * Each listener callback appends one entry, either "<id> <fresh>" or "error <code>", so its
	 * size counts the registrations that have finished.
	 */
	private final List<String> heard = new ArrayList<>();

	@Test
	public void registrationIsStoredWithVersionRenewedOnEachStartAndErrorsReported() {
		// The sender is the key from resources; an empty sender is used further down to make
		// registration fail.
		GCMManager gcm = manager(app.getString(R.string.google_cloud_message_key));
		gcm.start();
		Host.waitFor(() -> heard.size() == 1);
		String id = gcmPrefs().getString("registration_id", "");
		assertTrue(id, id.startsWith("standin-"));
		assertEquals(id + " true", heard.get(0));
		// The stored version is the package's version code at registration time, 1 here, as the
		// later bump to 2 shows.
		assertEquals(1, gcmPrefs().getInt("appVersion", 0));

		// Same app version: the stored id is dropped and a new registration is stored and reported as fresh.
		gcm.start();
		Host.waitFor(() -> heard.size() == 2);
		String again = gcm.getRegistrationId();
		assertNotEquals(id, again);
		assertEquals(again + " true", heard.get(1));

		// Updated app: the stored id no longer counts and a new one is stored with the new version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals("", gcm.getRegistrationId());
		gcm.start();
		Host.waitFor(() -> heard.size() == 3);
		String renewed = gcmPrefs().getString("registration_id", "");
		assertNotEquals(again, renewed);
		assertEquals(renewed + " true", heard.get(2));
		assertEquals(2, gcmPrefs().getInt("appVersion", 0));

		// Nothing stored and a registration that fails: the listener hears the error.
		gcmPrefs().edit().clear().commit();
		manager("").start();
		Host.waitFor(() -> heard.size() == 4);
		assertEquals("error " + GCMManager.ERR_OTHER, heard.get(3));
	}

	@Test
	public void textAndTitledMessagesDecodeEucKrAndPushOffPostsNothing() throws Exception {
		onTop("com.android.launcher3.Launcher");
		// With no pop-up field and the title "Empty", the notification title falls back to
		// app_name, and with the launcher on top nothing is started.
		receive(push("투표가 시작되었습니다", "Empty", null, null));
		Notification text = notes.getNotification(1001);
		assertEquals(app.getString(R.string.app_name), text.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("투표가 시작되었습니다", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Titled: the same notification and, away from the app, the pop-up with the message.
		receive(push("결과 발표 안내", "공지", "Empty", null));
		// Both message kinds use notification id 1001, so the titled one replaces the text one,
		// which is why the count stays at 1.
		assertEquals("결과 발표 안내", notes.getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("공지", notes.getNotification(1001).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("결과 발표 안내", popup().getStringExtra("notiMessage"));
		assertEquals(1, notes.size());

		// In the app (Tab on top) no pop-up.
		onTop(Tab.class.getName());
		receive(push("두 번째 안내", "공지", "Empty", null));
		assertNull(shadowOf(app).getNextStartedActivity());

		manager.cancelAll();
		// Setting the push state to "0" in the settings preferences switches push off, so neither
		// message kind posts a notification.
		Host.prefs().edit().putString(app.getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "0").commit();
		receive(push("꺼짐", "공지", "Empty", null));
		receive(push("꺼짐", "Empty", null, null));
		assertEquals(0, notes.size());
	}

	@Test
	public void bannerMessagesShowTheFetchedImageWithOrWithoutPopup() throws Exception {
		// The backend serves the banner image, which the service fetches and attaches as a 320 by
		// 100 picture.
		Host.backend();
		onTop("com.android.launcher3.Launcher");
		String banner = "http://127.0.0.1:18080/image/banner.png";
		receive(push("오늘의 배너", "이벤트", banner, "1"));
		Notification n = notes.getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("이벤트", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("오늘의 배너", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
		assertEquals(320, picture.getWidth());
		assertEquals(100, picture.getHeight());
		Intent pop = popup();

		manager.cancelAll();
		// With popup "0" only the notification is posted, and no activity starts.
		receive(push("팝업 없음", "이벤트", banner, "0"));
		assertEquals("팝업 없음", notes.getNotification(GcmIntentService.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The pop-up: OK opens Tab and closes, cancel closes.
		ActivityPopup ok = Robolectric.buildActivity(ActivityPopup.class, pop).setup().get();
		assertEquals("오늘의 배너", ((TextView) ok.findViewById(R.id.txtPopupPushMessage)).getText().toString());
		ok.findViewById(R.id.btnPopupPushPositive).performClick();
		assertEquals(Tab.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ok.isFinishing());
		ActivityPopup cancel = Robolectric.buildActivity(ActivityPopup.class, pop).setup().get();
		cancel.findViewById(R.id.btnPopupPushNegative).performClick();
		assertNull(shadowOf(cancel).getNextStartedActivity());
		assertTrue(cancel.isFinishing());
	}

	private GCMManager manager(String sender) {
		return new GCMManager(app, sender, new GCMManager.GCMManagerListener() {
			public void onAsyncPreExecute() {}

			public boolean doInBackground(String regid) {
				return true;
			}

			public void onSucceed(String regid, boolean fresh) {
				// Records the id together with whether the listener called it fresh, for example
				// "<id> true".
				heard.add(regid + " " + fresh);
			}

			public void onError(int err, String msg) {
				heard.add("error " + err);
			}
		});
	}

	private SharedPreferences gcmPrefs() {
		// GCMManager stores its values in a file named after the package with "_GCM" appended; the
		// test reads that file directly.
		return app.getSharedPreferences(app.getPackageName() + "_GCM", Context.MODE_PRIVATE);
	}

	/** A GCM message as the push server sends it: fields URL-encoded in EUC-KR, absent ones left out. */
	private static Intent push(String msg, String title, String banner, String popup) throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		String[] values = { msg, title, banner, popup };
		String[] names = { "msg", "title", "banner", "popup" };
		for (int i = 0; i < 4; i++) {
			// Null fields are left out, so push(msg, "Empty", null, null) carries only msg and
			// title, each URL-encoded in EUC-KR.
			if (values[i] != null) push.putExtra(names[i], URLEncoder.encode(values[i], "EUC-KR"));
		}
		return push;
	}

	/** The receiver hands the message to the service, which handles it as its worker thread would. */
	private void receive(Intent push) {
		// The receiver only starts the service. The test takes that intent, checks its target, and
		// calls onHandleIntent directly on the test thread, so the work is done when receive
		// returns.
		new GcmBroadcastReceiver().onReceive(app, push);
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, work).create().get().onHandleIntent(work);
	}

	private void onTop(String activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A launcher class name is given the launcher package and any other name the app's
		// package, and it becomes the only running task.
		task.topActivity = new ComponentName(activity.startsWith("com.android") ? "com.android.launcher3" : app.getPackageName(), activity);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private Intent popup() {
		Intent pop = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPopup.class.getName(), pop.getComponent().getClassName());
		return pop;
	}
}
