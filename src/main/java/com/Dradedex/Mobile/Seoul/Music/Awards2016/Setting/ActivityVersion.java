/*
 * Shows the installed app's version name and, when the button is tapped, asks the server for the
 * current version and tells the user whether they match. onCreate wires the views, creates the
 * helpers and hands clicks to the shared Listener, which routes them to setGenericClickListener by
 * view id. AsyncViewVersionJson posts the request through AQuery. Its callback stores the reply in
 * the result fields and then picks one of three alerts. Those fields are also read by
 * mMarketClickListener, which opens the store for the package the server returned. A missing reply
 * goes to NetworkError, whose reconnect listener runs the same request again.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.LogMessage;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.NetworkError;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* ------------------------------------------------------------------------------
 * NAME				: 버전 확인 액티비티
 * DESCRIPTION		: 설치된 버전과 서버에 설정된 최신 버전을 비교한다.
--------------------------------------------------------------------------------*/

public class ActivityVersion extends Activity implements onGeneriClickListener{
	
	private Listener listener 							= null;		// 리스너 전용 객체
	private NetworkError network 						= null;		// 에러 전용 객체
	private AQuery AjaxQuery							= null;		// AJAX통신용 객체
	private CustomProgress progress						= null;		// 프로그래스 다이얼로그 객체 
	private CustomAlertDialog AlertDialog				= null;		// 커스텀 얼랏트 다이얼로그
	
	private LinearLayout layoutSettingVersionPrev 		= null;		// 이전 버튼
	private TextView txtSttingVersionAppName 			= null;		// 앱 이름
	private TextView txtSttingVersionAppVersion			= null;		// 설치된 앱 버전
	private Button btnSettingVersion 					= null;		// 버전확인 버튼
	
	/**
	 * Reply fields are written only by the request callback and read by the alert branches and
	 * mMarketClickListener. When a later reply lacks a key, the fields that were not reached keep
	 * the values of the earlier reply.
	 */
	private int INT_Result								= 0;		// 응답 결과
	private String STR_Message							= null;		// 응답 메세지
	private String STR_CurrentVersion					= null;		// 서버에서 설정한 버전
	private String STR_RealAppVersion					= null;		// 단말기에 설치 되어 있는 버전
	private String STR_Packege						    = null;		// 패키지 이름
	
	private SharedPreferences pref						= null;		// 환경설정 파일
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_version);
		layoutSettingVersionPrev = (LinearLayout)findViewById(R.id.layoutSettingVersionPrev);
		txtSttingVersionAppName = (TextView)findViewById(R.id.txtSttingVersionAppName);
		txtSttingVersionAppVersion = (TextView)findViewById(R.id.txtSttingVersionAppVersion);
		btnSettingVersion = (Button)findViewById(R.id.btnSettingVersion);
		listener = new Listener(this, this, null); 
		network = new NetworkError(this);
		progress = new CustomProgress(this);
		AjaxQuery = new AQuery(this);
		network.setNextReconnectListener(nextListener);
		// The connect address stored in these preferences is the base that AsyncViewVersionJson
		// puts in front of the version function path.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
		// Read once at creation; this one value is both shown on screen and compared with the
		// server's CurrentVersion.
		STR_RealAppVersion = this.getAppVersion();
		txtSttingVersionAppName.setText(Html.fromHtml(this.getString(R.string.txt_contents_setting_version_app_name, this.getString(R.string.app_name))));
		txtSttingVersionAppVersion.setText(Html.fromHtml(this.getString(R.string.txt_contents_setting_version_app_version, STR_RealAppVersion)));
		btnSettingVersion.setOnClickListener(listener.mClickListener);
		layoutSettingVersionPrev.setOnClickListener(listener.mClickListener);
	}

	/**
	 * The clicked widget's view id arrives as type, and position is ignored. Back finishes the
	 * screen, and each tap on the button starts a new version request.
	 */
	@Override
	public void setGenericClickListener(int type, int position) {
	
		switch(type){
		case R.id.layoutSettingVersionPrev :
			finish();
			break;
		case R.id.btnSettingVersion :
			this.AsyncViewVersionJson();
			break;
		}	
	}

	/**
	 * Returns this package's versionName, or null when the lookup throws NameNotFoundException.
	 */
	private String getAppVersion(){
		
		String STR_AppVersion = null;
		
		try{
			
			PackageInfo AppPackegeInfoData = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			STR_AppVersion = AppPackegeInfoData.versionName;
			
		}catch (PackageManager.NameNotFoundException e) {	}
		
		return STR_AppVersion;
	}

	/**
	 * Encrypts the JSON text with Base64Des. The result is an empty string when the object has no
	 * keys, when encryption throws or when it yields null, so callers never get null. For example,
	 * the empty object built in AsyncViewVersionJson has length 0, skips encryption and comes back
	 * as "".
	 */
	public String postData(JSONObject JsonValue) {
		
        String EncData		= null;
        
        try {
        	if(JsonValue.length() > 0){
        		EncData = Base64Des.EncDes(this,JsonValue.toString());
        	}
        } catch (Exception e) { }
        if (EncData == null) {
        	EncData = "";
        }
        return EncData; 
    }
	
	/**
	 * Builds the URL from the saved address plus the version function path and posts a single
	 * field, enc. The progress dialog opens before the call and is closed first thing in the
	 * callback, so it closes on both the reply and no-reply paths.
	 */
	public void AsyncViewVersionJson() {
		
		JSONObject jsonValue	= new JSONObject();
		String Service_Address	= pref.getString(this.getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
		String url = Service_Address + getString(R.string.Function_ViewVersion);
		String enc = postData(jsonValue);

		Map<String, String> sendData = new HashMap<String, String>();
		sendData.put("enc", enc);
		
		progress.setStartProgress();
		
		AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				progress.setEndProgress();
				
				if (json != null) {

					try {
						
						// Message is read before the success check so that a failure reply can
						// show it. A JSONException from any get skips the remaining assignments,
						// and the code then falls through to the alert choice below.
						INT_Result	= json.getInt("Result");
						STR_Message = json.getString("Message");

						// 100 marks success. Only then is Data parsed: it is a string holding a
						// JSON array, and only its first object is read, for CurrentVersion and
						// Packege.
						if (INT_Result == 100) {
							
							JSONArray jaDataColumn = new JSONArray(json.getString("Data"));
							JSONObject joData = (JSONObject) jaDataColumn.get(0);
							
							STR_CurrentVersion 	= joData.getString("CurrentVersion");
							STR_Packege 		= joData.getString("Packege");
						}
					} catch (JSONException e) {  LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());}

		            // An error reply shows the server's message. Else an exact string match: for example,
		            // "1.0" against "1.0.0" counts as different and shows the update prompt.
		            if(INT_Result != 100){
		            	AlertDialog = new CustomAlertDialog(ActivityVersion.this,  getString(R.string.txt_custom_alert_title),  STR_Message, getString(R.string.btn_custom_alert_ok),  listener.mOKClickListener);
		    			listener.setCustomAlert(AlertDialog);
		    			if(!AlertDialog.isShowing()) {
		    				AlertDialog.show();
		    			}
		            }else if(STR_RealAppVersion.equals(STR_CurrentVersion)){
		            	
		            	AlertDialog = new CustomAlertDialog(ActivityVersion.this,  getString(R.string.txt_custom_alert_title),  getString(R.string.txt_setting_version_alert_contents_current_version), getString(R.string.btn_custom_alert_ok),  listener.mOKClickListener);
		    			listener.setCustomAlert(AlertDialog);
		    			if(!AlertDialog.isShowing()) {
		    				AlertDialog.show();
		    			}
		            	
		            }else{
		            	
		            	// A two-button alert: OK goes to mMarketClickListener, and the second
		            	// button goes to the shared Listener's OK handler.
		            	AlertDialog = new CustomAlertDialog(ActivityVersion.this,  getString(R.string.txt_custom_alert_title),  getString(R.string.txt_setting_version_alert_contents_not_current_version), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel),  mMarketClickListener, listener.mOKClickListener);
		            	listener.setCustomAlert(AlertDialog);
		    			if(!AlertDialog.isShowing()) {
		    				AlertDialog.show();
		    			}
		            	
		            }
		            
				}else{
					// A null json means no parsable reply. Code 0 goes to NetworkError, which
					// holds nextListener from onCreate for a retry.
					network.setNetworkErrorCode(0);
				}
			}
		});
	}
	
	// 연결 재시도 
	onNextDefinitionListener nextListener= new onNextDefinitionListener() {
		// Invoked through NetworkError, where onCreate registered it. It repeats the whole
		// request, including a fresh progress dialog.
		@Override
		public void setReconnectNextListener() {
			AsyncViewVersionJson();
		}
	};
	
	// 마켓으로 연결 
	View.OnClickListener mMarketClickListener = new View.OnClickListener() {
		// Closes the dialog and asks the market scheme for the package name the server sent as
		// Packege. The screen finishes whether or not the store opened.
		@Override
		public void onClick(View view) {
			AlertDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+STR_Packege));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) { }	// no store app on the device
			finish();
		}
	};

}
