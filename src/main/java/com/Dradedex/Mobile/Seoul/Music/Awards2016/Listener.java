package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onDefinitionListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;

/**
 * Shared click handling for a screen. mClickListener hands the clicked view's id to the screen's
 * onGeneriClickListener (second argument 0: no position). mOKClickListener dismisses the dialog
 * given to setCustomAlert, and mFinishClickListener dismisses it and finishes the activity.
 */
public class Listener {

	private Activity activity = null;
	private onGeneriClickListener genericListener = null;
	private onDefinitionListener definitionListener = null;
	private Dialog customAlert = null;

	public Listener(Activity activity, onGeneriClickListener genericListener, onDefinitionListener definitionListener) {
		this.activity = activity;
		this.genericListener = genericListener;
		this.definitionListener = definitionListener;
	}

	public Listener(Activity activity) {
		this(activity, null, null);
	}

	public void setCustomAlert(Dialog dialog) {
		this.customAlert = dialog;
	}

	private void dismissAlert() {
		if (customAlert != null && customAlert.isShowing())
			customAlert.dismiss();
	}

	public View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (genericListener != null)
				genericListener.setGenericClickListener(v.getId(), 0);
		}
	};

	public View.OnClickListener mOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissAlert();
		}
	};

	public View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissAlert();
			activity.finish();
		}
	};
}
