/*
 * Keeps at most one static screen wake lock: acquire releases any held lock before taking a new
 * one that wakes the screen, and release frees it.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one screen wake lock while a push pop-up builds its window.
 */
public class WakeLocker {

	private static PowerManager.WakeLock wakeLock = null;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		if (wakeLock != null)
			wakeLock.release();

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "Awards2016:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		// Cleared even when no lock was held, so a repeated release call does nothing.
		wakeLock = null;
	}
}
