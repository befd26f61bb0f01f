/*
 * Settings screen that shows the login state and the app version, two slide toggles kept in shared
 * preferences as "1" or "0", and menu rows that open other activities. onCreate binds the views
 * and listeners. onResume reads the preferences again each time the screen comes back and brings
 * the toggles and login text into line with them. Row clicks arrive in setGenericClickListener by
 * view id. There a null stored user sequence value means logged out, which blocks the vote and
 * ticket lists behind a login prompt. Back press asks for confirmation, and confirming may clear
 * the stored login before the screen finishes.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.SlideButton;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class ActivitySetting extends Activity implements onGeneriClickListener {

	private LinearLayout layoutSettingLogin = null;
	private LinearLayout layoutSettingMyVoteList = null;
	private LinearLayout layoutSettingAgree = null;
	private LinearLayout layoutSettingGuide = null;
	private LinearLayout layoutSettingNotice = null;
	private LinearLayout layoutSettingTicketList = null;
	private LinearLayout layoutSettingVersionInfo = null;

	private TextView txtPagerTitle = null;
	private TextView txtSettingLoginID = null;
	private TextView txtSettingVersionInfo = null;
	private TextView txtSubTitleLogin = null;
	private TextView txtSettingNotice = null;

	private SlideButton slideBtnSettingLogin = null;
	private SlideButton slideBtnSettingPush = null;

	private CustomAlertDialog AlertDialog = null;

	private SharedPreferences pref = null;
	private Listener listener = null;

	/**
	 * These cache the preference values. Throughout the class, a null STR_UserSeqInfo is taken to
	 * mean no user is logged in.
	 */
	private String STR_UserSeqInfo = null;
	private String STR_UserRegId = null;
	private String STR_UserPushState = null;
	private String STR_UserPhoneNumber = null;
	private String STR_AutoLogin = null;
	private String STR_UserCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		slideBtnSettingLogin = (SlideButton) findViewById(R.id.slideBtnSettingLogin);
		slideBtnSettingPush = (SlideButton) findViewById(R.id.slideBtnSettingPush);
		layoutSettingLogin = (LinearLayout) findViewById(R.id.layoutSettingLogin);
		layoutSettingMyVoteList = (LinearLayout) findViewById(R.id.layoutSettingMyVoteList);
		layoutSettingAgree = (LinearLayout) findViewById(R.id.layoutSettingAgree);
		layoutSettingGuide = (LinearLayout) findViewById(R.id.layoutSettingGuide);
		layoutSettingNotice = (LinearLayout) findViewById(R.id.layoutSettingNotice);
		layoutSettingTicketList = (LinearLayout) findViewById(R.id.layoutSettingTicketList);
		layoutSettingVersionInfo = (LinearLayout) findViewById(R.id.layoutSettingVersionInfo);
		txtPagerTitle = (TextView) findViewById(R.id.txtPagerTitle);
		txtSettingLoginID = (TextView) findViewById(R.id.txtSettingLoginID);
		txtSettingVersionInfo = (TextView) findViewById(R.id.txtSettingVersionInfo);
		txtSubTitleLogin = (TextView) findViewById(R.id.txtSubTitleLogin);
		txtSettingNotice = (TextView) findViewById(R.id.txtSettingNotice);

		listener = new Listener(this, this, null);

		// A failed package lookup is swallowed, so the version text then keeps whatever the layout
		// holds.
		try {
			setVersionInfo();
		} catch (NameNotFoundException e) {
		}

		// pref has to be set here, because onResume, the toggle listener and the click handlers
		// all read it, and they only run after onCreate.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);

		txtSubTitleLogin.setText(getString(R.string.txt_setting_menu_login));
		txtSettingNotice.setText(getString(R.string.txt_setting_menu_custom_column_01));

		// Both toggles share one listener, which tells them apart by view id.
		slideBtnSettingLogin.setOnCheckChangedListner(mCheckChangedListner);
		slideBtnSettingPush.setOnCheckChangedListner(mCheckChangedListner);

		layoutSettingLogin.setOnClickListener(listener.mClickListener);
		layoutSettingMyVoteList.setOnClickListener(listener.mClickListener);
		layoutSettingAgree.setOnClickListener(listener.mClickListener);
		layoutSettingGuide.setOnClickListener(listener.mClickListener);
		layoutSettingNotice.setOnClickListener(listener.mClickListener);
		layoutSettingTicketList.setOnClickListener(listener.mClickListener);
		layoutSettingVersionInfo.setOnClickListener(listener.mClickListener);
	}

	/**
	 * Each toggle change writes "1" for on or "0" for off under its own key and swaps the toggle's
	 * background to match.
	 */
	SlideButton.OnCheckChangedListner mCheckChangedListner = new SlideButton.OnCheckChangedListner() {
		@Override
		public void onCheckChanged(View v, boolean checkState) {

			SharedPreferences.Editor prefEdit = pref.edit();

			switch (v.getId()) {
			case R.id.slideBtnSettingLogin:

				if (checkState == true) {
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");
					slideBtnSettingLogin.setBackgroundResource(R.drawable.btn_toggle_background);
				}

				if (checkState == false) {
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "0");
					slideBtnSettingLogin.setBackgroundResource(R.drawable.btn_toggle_nomal_background);
				}
				// commit writes synchronously, so any later read of pref sees the new value
				// straight away.
				prefEdit.commit();


				break;
			case R.id.slideBtnSettingPush:

				if (checkState == true) {
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
					slideBtnSettingPush.setBackgroundResource(R.drawable.btn_toggle_background);
				}

				if (checkState == false) {
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "0");
					slideBtnSettingPush.setBackgroundResource(R.drawable.btn_toggle_nomal_background);
				}
				prefEdit.commit();

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// A missing key counts as "1" (on) for both toggles. A stored value that is neither "1"
		// nor "0" leaves the toggle as it was.
		STR_AutoLogin = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");
		STR_UserSeqInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
		STR_UserPhoneNumber = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);
		STR_UserRegId = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), null);
		STR_UserPushState = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
		STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);

		if (STR_AutoLogin.equals("1")) {
			slideBtnSettingLogin.setChecked(true);
		} else if (STR_AutoLogin.equals("0")) {
			slideBtnSettingLogin.setChecked(false);
		}

		if (STR_UserPushState.equals("1")) {
			slideBtnSettingPush.setChecked(true);
		} else if (STR_UserPushState.equals("0")) {
			slideBtnSettingPush.setChecked(false);
		}

		// The login row shows the stored phone number and user code only when a user sequence
		// value is present.
		if (STR_UserSeqInfo == null) {
			txtSettingLoginID.setText(getString(R.string.txt_setting_menu_login_column_01));
		} else {
			txtSettingLoginID.setText(STR_UserPhoneNumber + "(我的用户代码 : " + STR_UserCode+ ")");
		}
	}

	@Override
	public void setGenericClickListener(int id, int position) {

		Intent intent = null;

		switch (id) {
		case R.id.layoutSettingLogin:

			// The state is read fresh from preferences instead of from the field, so the choice
			// follows the latest stored login.
			STR_UserSeqInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);

			STR_UserPhoneNumber = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER),
					null);

			if (STR_UserSeqInfo == null) {
				intent = new Intent(this, ActivityLogin.class);
				startActivity(intent);
			} else {
				// The logged-in case gets a two-button dialog: the logout button runs
				// mLogOutClickListener and the cancel button uses listener.mOKClickListener. The
				// dialog is also handed to listener.
				AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
						getString(R.string.txt_custom_alert_contents_logout), getString(R.string.btn_logout),
						getString(R.string.btn_custom_alert_cancel), mLogOutClickListener, listener.mOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if (AlertDialog.isShowing() != true) {
					AlertDialog.show();
				}
			}

			break;

		case R.id.layoutSettingMyVoteList:

			STR_UserSeqInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);

			// Vote list and ticket list (below) share this guard. Without a login a one-button
			// dialog appears, and its OK opens the login screen.
			if (STR_UserSeqInfo == null) {
				AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
						getString(R.string.txt_custom_alert_contents_login_info_null),
						getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if (AlertDialog.isShowing() != true) {
					AlertDialog.show();
				}
			} else {
				intent = new Intent(this, ActivityVoteUseList.class);
				startActivity(intent);
			}

			break;

		case R.id.layoutSettingTicketList:

			STR_UserSeqInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);

			if (STR_UserSeqInfo == null) {
				AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
						getString(R.string.txt_custom_alert_contents_login_info_null),
						getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if (AlertDialog.isShowing() != true) {
					AlertDialog.show();
				}
			} else {
				intent = new Intent(this, ActivityMyTicketList.class);
				startActivity(intent);
			}

			break;

		case R.id.layoutSettingNotice:

			intent = new Intent(this, ActivityWebview.class);
			// Notice and Guide open the same ActivityWebview and differ only in the TypeName
			// extra.
			intent.putExtra("TypeName", "Notice");
			startActivity(intent);

			break;

		case R.id.layoutSettingGuide:

			intent = new Intent(this, ActivityWebview.class);
			intent.putExtra("TypeName", "Guide");
			startActivity(intent);

			break;

		case R.id.layoutSettingAgree:

			intent = new Intent(this, ActivityServiceAgree.class);
			startActivity(intent);

			break;

		case R.id.layoutSettingVersionInfo:

			intent = new Intent(this, ActivityVersion.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses whatever dialog the AlertDialog field refers to. Each click path that shows a
	 * dialog assigns that field first.
	 */
	OnClickListener mLoginOKClickListener = new OnClickListener() {

		@Override
		public void onClick(View Okbutton) {
			AlertDialog.dismiss();

			Intent intent = new Intent(ActivitySetting.this, ActivityLogin.class);
			startActivity(intent);
		}
	};

	/**
	 * Putting null into SharedPreferences.Editor removes the key, so logout deletes the sequence
	 * value and phone number. The read that follows then returns null and resets the login text.
	 */
	OnClickListener mLogOutClickListener = new OnClickListener() {

		@Override
		public void onClick(View Okbutton) {
			AlertDialog.dismiss();

			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);
			prefEdit.commit();

			STR_UserSeqInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
			STR_UserPhoneNumber = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER),
					null);

			if (STR_UserSeqInfo == null) {
				txtSettingLoginID.setText(getString(R.string.txt_setting_menu_login_column_01));
			} else {
				txtSettingLoginID.setText(STR_UserPhoneNumber);
			}
		}
	};

	/**
	 * Runs when the back-press dialog is confirmed. With auto-login "0" the stored login is
	 * removed before finish; with "1", or when the key is missing, it is kept.
	 */
	OnClickListener mFinishClickListener = new OnClickListener() {

		@Override
		public void onClick(View Okbutton) {
			AlertDialog.dismiss();

			STR_AutoLogin = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");

			if (STR_AutoLogin.equals("0")) {
				SharedPreferences.Editor prefEdit = pref.edit();
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);
				prefEdit.commit();
			}

			finish();
		}
	};

	/**
	 * super.onBackPressed is not called, so this activity closes only through the confirm button's
	 * finish.
	 */
	@Override
	public void onBackPressed() {

		AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
				getString(R.string.txt_custom_alert_contents_app_finish),
				getString(R.string.btn_custom_alert_finish), getString(R.string.btn_custom_alert_cancel),
				mFinishClickListener, listener.mOKClickListener);
		listener.setCustomAlert(AlertDialog);
		if (AlertDialog.isShowing() != true) {
			AlertDialog.show();
		}
	}

	/**
	 * Puts the package's versionName into a formatted string resource. getPackageInfo throws
	 * NameNotFoundException if the package name is not found.
	 */
	private void setVersionInfo() throws NameNotFoundException {
		PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		String version = packageInfo.versionName;

		txtSettingVersionInfo.setText(getString(R.string.txt_setting_menu_version_column, version));
	}
}
