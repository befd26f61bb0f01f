/*
 * Receives GCM data messages and, when the push setting in shared preferences is "1" (the default
 * if unset), posts one of four notification variants. The variant depends on whether the title and
 * banner extras hold the value "Empty" and on the numeric popup extra. Every variant opens Tab
 * when tapped. The title-only variant and the banner-with-popup variant also launch ActivityPopup
 * with the message unless Tab is the top activity. Banner images are fetched inline by loadImage
 * before posting. After handling, onHandleIntent passes the intent to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.GCM;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.ActivityPopup;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * IntentService that turns a GCM message into a notification. Each intent is handled on a worker
 * thread, which is what lets loadImage read from the network here.
 */
public class GcmIntentService extends IntentService {
		/**
		 * Notify id shared by both banner variants, so a new banner notification replaces the
		 * previous one. The text variants notify under the REQUEST_CODE_GCM_MESSAGE resource value
		 * instead.
		 */
		public static final int NOTIFICATION_ID = 1;
	
		private SharedPreferences pref			= null;
	
		public static final String TAG = "GCM";
	
	/**
	 * IntentService needs a name; it labels the worker thread that runs onHandleIntent.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// Only MESSAGE_TYPE_MESSAGE leads to a notification. Other message types skip straight to
		// the wakeful completion at the end.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				try {
					
					// Preferences are read again for each message, so changing the push toggle
					// affects the next incoming message.
					SharedPreferences pref 	= getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
					
					// The push state is stored as a string. A missing key counts as "1" (enabled).
					// A non-numeric value makes parseInt throw, and the catch below drops the
					// message.
					int push_Info 	= Integer.parseInt(pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1"));
					
					if (push_Info == 1) {
						Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				
						// Extras arrive URL-encoded in EUC-KR. msg is decoded unconditionally,
						// while title, banner and popup stay null when absent.
						String msg 			= URLDecoder.decode(intent.getExtras().getString("msg"), "EUC-KR");
						String title 		= intent.getExtras().getString("title") == null ? null : URLDecoder.decode(intent.getExtras().getString("title"), "EUC-KR");
						String banner 		= intent.getExtras().getString("banner") == null ? null : URLDecoder.decode(intent.getExtras().getString("banner"), "EUC-KR");
						String popup 		= intent.getExtras().getString("popup") == null ? null : URLDecoder.decode(intent.getExtras().getString("popup"), "EUC-KR");
		
						// Example dispatch: title "Empty" gives the app-name text notification.
						// Title "Hi" with banner "Empty" gives the titled text notification. Title
						// "Hi", a banner URL and popup "2" give the banner with popup. Popup "0"
						// gives the banner without popup.
						if (!title.equals("Empty")) {
							if (!banner.equals("Empty")) {
								// loadImage returns null on any failure, and that null is still
								// passed on as the big picture.
								Bitmap bannerImage = loadImage(banner);
								
								if (Integer.parseInt(popup) > 0) {
									sendNotification(title, msg, bannerImage);
								} else {
									// The null fourth argument only selects the overload that
									// skips ActivityPopup.
									sendNotification(title, msg, bannerImage, null);
								}
							} else {
							sendNotification(title, msg);
							}
						}
						else { 
							sendNotification(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		// Placed outside the try so it runs after every handled branch, including the ignored
		// message types.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	/**
	 * Opens the URL, decodes the stream with BitmapFactory and closes it via try-with-resources. A
	 * malformed URL or connection error (both IOExceptions) leaves the result null. BitmapFactory
	 * also returns null for data it cannot decode.
	 */
	private Bitmap loadImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			try (InputStream in = url.openConnection().getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Text variant used when the title is "Empty": the app name is the title and BigTextStyle lets
	 * a long msg expand. REQUEST_CODE_GCM_MESSAGE serves as both the PendingIntent request code
	 * and the notify id, so each new text notification replaces the last.
	 */
	private void sendNotification(String msg) {
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, Tab.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing Tab instead of stacking a new one. NEW_TASK
		// is required to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
		PendingIntent contentIntent;
		
		// UPDATE_CURRENT refreshes an existing PendingIntent with the same request code, and
		// ONE_SHOT lets it be sent only once.
		contentIntent = PendingIntent.getActivity(this, Integer.parseInt(this.getString(R.string.REQUEST_CODE_GCM_MESSAGE)), intent, 
								PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(msg)
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
				
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(Integer.parseInt(this.getString(R.string.REQUEST_CODE_GCM_MESSAGE)), mBuilder.build());
	}
	
	/**
	 * Same as the app-name text variant, but with the message's own title and the ic_launcher
	 * icon. It also shows ActivityPopup with msg when another activity is on top.
	 */
	private void sendNotification(String title, String msg) {
		NotificationManager mNotificationManager = (NotificationManager) this
												.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, Tab.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(this.getString(R.string.REQUEST_CODE_GCM_MESSAGE)), intent, 
								PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(msg)
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
				
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(Integer.parseInt(this.getString(R.string.REQUEST_CODE_GCM_MESSAGE)), mBuilder.build());
			
		Bundle bun = new Bundle();
		bun.putString("notiMessage", msg);
		Intent pop = new Intent(this, ActivityPopup.class);
		pop.putExtras(bun);
		// ActivityPopup reads the message from the notiMessage extra. CanceledException, raised if
		// the one-shot PendingIntent can no longer be sent, is ignored.
		PendingIntent pie = PendingIntent.getActivity(this, 0, pop, PendingIntent.FLAG_ONE_SHOT);
		
		try { 
			// The popup is skipped only when the app's Tab is the top activity.
			if(!this.getCurrentActivity().getClassName().equals(Tab.class.getName())) {
			pie.send();
			}
		} catch (PendingIntent.CanceledException e) { 
		}
}

	/**
	 * Banner variant with popup. The collapsed view shows title and msg. The expanded
	 * BigPictureStyle shows the bitmap with msg as summary. It is posted at PRIORITY_MAX under
	 * NOTIFICATION_ID and then launches ActivityPopup under the same Tab check as the titled text
	 * variant.
	 */
	private void sendNotification(String title, String msg, Bitmap banner) {
		Intent intent = new Intent(this, Tab.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(this.getString(R.string.REQUEST_CODE_GCM_MESSAGE)), intent, 
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat
				.BigPictureStyle();

		bpStyle.setBigContentTitle(title);
		bpStyle.setSummaryText(msg);
		bpStyle.bigPicture(banner);

		mBuilder.setContentTitle(title);
		mBuilder.setContentText(msg);
		mBuilder.setStyle(bpStyle);
		mBuilder.setContentIntent(contentIntent);

		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		// This second setDefaults replaces the earlier SOUND|VIBRATE flags, so sound now comes
		// only from the explicit setSound with the default notification ringtone.
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		mBuilder.setSound(RingtoneManager.getDefaultUri(
				RingtoneManager.TYPE_NOTIFICATION));
		
		NotificationManager mNotificationManager = (NotificationManager) 
				this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		
		Bundle bun = new Bundle();
		bun.putString("notiMessage", msg);
		Intent pop = new Intent(this, ActivityPopup.class);
		pop.putExtras(bun);
		PendingIntent pie = PendingIntent.getActivity(this, 0, pop, PendingIntent.FLAG_ONE_SHOT);
		
		try { 
			if(!this.getCurrentActivity().getClassName().equals(Tab.class.getName())) {
				pie.send();
			}
		} catch (PendingIntent.CanceledException e) { 
		}
	}

	/**
	 * Same as the three-argument banner variant but launches no ActivityPopup. popup_gone is never
	 * read and only selects this overload.
	 */
	private void sendNotification(String title, String msg, Bitmap banner, String popup_gone) {
		Intent intent = new Intent(this, Tab.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(this.getString(R.string.REQUEST_CODE_GCM_MESSAGE)), intent, 
											PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();

		bpStyle.setBigContentTitle(title);
		bpStyle.setSummaryText(msg);
		bpStyle.bigPicture(banner);

		mBuilder.setContentTitle(title);
		mBuilder.setContentText(msg);
		mBuilder.setStyle(bpStyle);
		mBuilder.setContentIntent(contentIntent);

		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Asks ActivityManager for one running task and returns its top activity. Reading element 0
	 * requires the returned list to be non-empty.
	 */
	public ComponentName getCurrentActivity() {
		ActivityManager.RunningTaskInfo mRunningTaskInfo;
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mTaskInfo = mActivityManager.getRunningTasks(1);
		mRunningTaskInfo = mTaskInfo.get(0);
		return mRunningTaskInfo.topActivity;
	}

	/**
	 * Collects absolute paths of the entries in system/media/audio/notifications. If listFiles
	 * returns null, the resulting exception is printed and the list is returned as built so far,
	 * which here is empty.
	 */
	public static List<String> getDefaultNotificationSoundPathList() {
	    ArrayList<String> nameList = new ArrayList<String>();
	    try {
	        File path = new File("system/media/audio/notifications");
	        File[] soundFiles = path.listFiles();
	        for(int i=0;i<soundFiles.length;i++) {
	            nameList.add(soundFiles[i].getAbsolutePath());
	        }
	    }
	    catch(Exception e) {
	        e.printStackTrace();
	    }
	    return nameList;
	}
}
