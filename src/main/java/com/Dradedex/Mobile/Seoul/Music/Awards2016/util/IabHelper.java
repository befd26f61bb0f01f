package com.Dradedex.Mobile.Seoul.Music.Awards2016.util;

import android.content.Intent;

/**
 * In-app billing helper, reduced to what the charge list uses. No purchase flow is started
 * through it, so it never claims an activity result: the caller handles the result itself.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * Returns true only when the result belongs to a purchase flow this helper started; none is.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
