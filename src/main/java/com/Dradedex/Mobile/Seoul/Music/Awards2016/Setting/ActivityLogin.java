/*
 * Runs the login screen, where the user picks a country dialing number, enters a phone number and
 * a four-character password, and optionally asks for automatic login. Clicks on the three wired
 * views go through Listener back into setGenericClickListener. A valid login runs AsyncLoginJson,
 * which handles push registration, encrypts the request through postData and posts it with AQuery.
 * The response callback copies the user fields into the shared settings preferences, and the
 * GCMMngListener callbacks write into that same file.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.GCM.GCMManager;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.LogMessage;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.NetworkError;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.funcPhoneNumber;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements onGeneriClickListener so that Listener can route each click back here with the id of
 * the clicked view.
 */
public class ActivityLogin extends Activity implements onGeneriClickListener{

	/** Layout **/
	private LinearLayout layoutSettingLoginBack = null;//로그인 페이지 종료 버튼 레이아웃
	private Button btnSettingLogin = null;//로그인 페이지 로그인 버튼
	private Button btnSettingLoginMemberShip = null;//로그인 페이지 회원가입 버튼
	private EditText edtSettingLoginPhoneNumber = null;//로그인 페이지 휴대폰 번호 입력
	private EditText edtSettingLoginPassWord = null;//로그인 페이지 비밀번호 입력
	private CheckBox chkSettingLoginAuto = null;//로그인 페이지 자동 로그인 체크박스

	/** Class **/
	private Listener listener = null;//Listener 클래스	
	private NetworkError network = null;//Network Error 클래스	
	private AQuery AjaxQuery = null;//Ajax Query 클래스	
	private CustomProgress progress = null;//Progress 클래스	
	private CustomAlertDialog AlertDialog = null;//AlertDialog 클래스	

	/** Integer, String 값 **/
	private int INT_Result = 0;//로그인 결과 값
	private String STR_Message = null;//로그인 결과 메세지
	/**
	 * Loaded in onCreate, but the login request reads the address from preferences again when it
	 * is sent.
	 */
	private String STR_Address = null;//접속 서버 주소
	private String UserPhoneNumber = null;//사용자 휴대폰 번호
	private String UserPassWord = null;//사용자 비밀번호
	/**
	 * Read from preferences when the login button is pressed, defaulting to "Empty" if no id is
	 * stored.
	 */
	private String RegID = null;//사용자 RegID
	private String STR_UserInfoSeq = null;//사용자 인덱스 값
	private String STR_UserVoteCount = null;//사용자 보유 투표권 수
	private String STR_DayVoteCount = null;//사용자 일일 투표 수
	private String STR_UserCode = null;//사용자 코드 값
	/**
	 * Dialing number without a plus sign; it is set only by the spinner listener below.
	 */
	private String STR_CountryNumb = null;//국가별 번호
	
	private Spinner spinCountryCode = null;//국가별 번호 선택 스피너
	private ArrayAdapter<CharSequence> arraySpinner = null;//국가별 번호 선택 어댑터

	/** SharedPreferences 값 **/
	private SharedPreferences pref = null;//환경설정
	
	private GCMManager gcmMng = null;
	
	/**
	 * Each selection asks funcPhoneNumber for the dialing number of the chosen spinner entry and
	 * stores it as a string in STR_CountryNumb.
	 */
	AdapterView.OnItemSelectedListener mItemselectedListener	= new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			funcPhoneNumber fpn = new funcPhoneNumber(ActivityLogin.this);
			STR_CountryNumb = String.valueOf(fpn.getCountryNumberOnSpinner((Spinner)parent));
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_login);

		layoutSettingLoginBack = (LinearLayout)findViewById(R.id.layoutSettingLoginBack);
		btnSettingLogin = (Button)findViewById(R.id.btnSettingLogin);
		btnSettingLoginMemberShip = (Button)findViewById(R.id.btnSettingLoginMemberShip);		
		edtSettingLoginPhoneNumber = (EditText)findViewById(R.id.edtSettingLoginPhoneNumber);		
		edtSettingLoginPassWord = (EditText)findViewById(R.id.edtSettingLoginPassWord);
		chkSettingLoginAuto = (CheckBox)findViewById(R.id.chkSettingLoginAuto);		

		listener = new Listener(this, this, null);
		network = new NetworkError(this);
		progress = new CustomProgress(this);

		AjaxQuery = new AQuery(this);

		// Private settings file holding the server address, the push registration id and the user
		// data written after a successful login.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
		STR_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);

		spinCountryCode = (Spinner)findViewById(R.id.spinCountryCode);
		spinCountryCode.setOnItemSelectedListener(mItemselectedListener);
		// Country codes come from an array resource; the closed spinner uses the custom membership
		// item layout and the open list uses the platform dropdown layout.
		arraySpinner			= ArrayAdapter.createFromResource(this, R.array.arrays_country_code, R.layout.spinner_item_membership);
		arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCountryCode.setAdapter(arraySpinner);
		
		funcPhoneNumber fpn = new funcPhoneNumber(ActivityLogin.this);
		// Preselects the spinner entry that matches the country code funcPhoneNumber reports, so
		// the user usually does not have to choose one.
		fpn.selectOnSpinner(spinCountryCode, fpn.getCountryCodeByTelephonyManager());		
		
		// All three views share one click listener, which dispatches to setGenericClickListener
		// using the view id.
		layoutSettingLoginBack.setOnClickListener(listener.mClickListener);
		btnSettingLogin.setOnClickListener(listener.mClickListener);
		btnSettingLoginMemberShip.setOnClickListener(listener.mClickListener);
	}
	
	@Override
	public void setGenericClickListener(int view, int position) {
		switch(view)
		{
		case R.id.layoutSettingLoginBack:
			finish();
			break;
		// Reads the stored push id and both inputs, then validates the phone number first and the
		// password second.
		case R.id.btnSettingLogin:
			{	
				//휴대폰 번호 가져오기
				
				RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				UserPhoneNumber = edtSettingLoginPhoneNumber.getText().toString();
				UserPassWord = edtSettingLoginPassWord.getText().toString();
				
				funcPhoneNumber fpn = new funcPhoneNumber(ActivityLogin.this);
				// Builds the international form with a leading plus, e.g. country "82" and input
				// "01012345678" give "+8201012345678".
				fpn.setPhoneNumber("+"+STR_CountryNumb+UserPhoneNumber);
				
				// A false result shows the phone-number alert and sends no request.
				boolean isPossible = fpn.isPossible_SetAfter();
				
				if(isPossible == false)
				{
					AlertDialog = new CustomAlertDialog(
							this, 
							getString(R.string.txt_custom_alert_title), 
							getString(R.string.txt_custom_alert_contents_phoenumber_null),
							getString(R.string.btn_custom_alert_ok), 
							listener.mOKClickListener);
					
					listener.setCustomAlert(AlertDialog);
					if(AlertDialog.isShowing() == false)
					{
						AlertDialog.show();
					}
				}
				else if(isPossible == true)
				{
					// Empty is checked before length, so "" gets the empty-password alert, "123"
					// or "12345" get the size alert, and "1234" proceeds to login.
					if(UserPassWord.length() < 1)
					{
						AlertDialog = new CustomAlertDialog(
								this, 
								getString(R.string.txt_custom_alert_title), 
								getString(R.string.txt_custom_alert_contents_password_null),
								getString(R.string.btn_custom_alert_ok), 
								listener.mOKClickListener);
						
						listener.setCustomAlert(AlertDialog);
						if(AlertDialog.isShowing() == false)
						{
							AlertDialog.show();
						}
					}
					else if(UserPassWord.length() != 4)
					{
						AlertDialog = new CustomAlertDialog(
								this, 
								getString(R.string.txt_custom_alert_title), 
								getString(R.string.txt_custom_alert_contents_password_size),
								getString(R.string.btn_custom_alert_ok), 
								listener.mOKClickListener);
						
						listener.setCustomAlert(AlertDialog);
						if(AlertDialog.isShowing() == false)
						{
							AlertDialog.show();
						}
					}
					else
					{
						AsyncLoginJson();
					}
				}
			}
			break;
		case R.id.btnSettingLoginMemberShip:
			// Finishing after starting registration removes the login screen from the back stack.
			startActivity(new Intent(this, ActivityMemberShip.class));
			finish();
			break;
		}
	}
	
	/**
	 * Serializes the JSON and encrypts it with Base64Des; an empty object, or any exception during
	 * encryption, returns "" instead of null.
	 */
	public String postData(JSONObject JsonValue)
	{		
		String enc = null;
		
		try
		{
			
			if(JsonValue.length()>0)
			{
				enc = Base64Des.EncDes(this, JsonValue.toString());
			}
		} catch (Exception e)
		{

		}

		if(enc==null)
		{
			enc = "";
		}

		return enc;
	}
	/**
	 * Push registration runs first and is not awaited, so the request carries the RegID that was
	 * captured when the button was pressed.
	 */
	public void AsyncLoginJson(){
		try {			

			// For a dialing number other than 86, registration starts only when GCMManager has no
			// stored id; if that throws, or the number is 86, "Empty" and push state "1" are saved
			// instead.
			if(STR_CountryNumb.equals("86") == false)
			{
				try
				{
					gcmMng = new GCMManager(this, getString(R.string.google_cloud_message_key), GCMMngListener);					
					if(gcmMng.getRegistrationId().isEmpty())
					{
						gcmMng.start();
					}				
				}
				catch(Exception e)
				{
					Editor prefEdit;
					prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
					prefEdit.commit();
				}
			}
			else
			{
				Editor prefEdit;
				prefEdit = pref.edit();
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
				prefEdit.commit();
			}
			
			JSONObject jsonValue = new JSONObject();
			// Only the local part of the number is logged, despite the tag.
			Log.d("STR_CountryNumb+UserPhoneNumber", UserPhoneNumber);
			// The server receives the dialing number and input joined without a plus, e.g.
			// "8201012345678".
			jsonValue.put("PhoneNumber", STR_CountryNumb+UserPhoneNumber);
			jsonValue.put("PassWord", UserPassWord);
			jsonValue.put("RegID", RegID);
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			// Endpoint is the stored connect address followed by the Function_Login path string.
			String url = Service_Address+getString(R.string.Function_Login);

			String enc = postData(jsonValue);
			Map<String,String> sendData=new HashMap<String, String>();
			// The whole encrypted payload travels as the single form field "enc".
			sendData.put("enc", enc);
			
			// The progress indicator is closed first thing in the callback, before the null check,
			// so it ends on both success and failure.
			progress.setStartProgress();
			AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					progress.setEndProgress();
					if(json != null){
						try
						{	

							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");
							// "Data" holds a JSON array as a string, and its first element is
							// itself an array of row objects. Each row overwrites the four fields,
							// so the last row wins. A missing key stops the copying and leaves the
							// earlier values in place.
							JSONArray jaDataColumn = (JSONArray)new JSONArray(json.getString("Data")).get(0);
							for(int j=0;j<jaDataColumn.length();j++) 
							{
								JSONObject joData = (JSONObject) jaDataColumn.get(j);
								STR_UserInfoSeq = joData.getString("UserInfoSeq");
								STR_UserVoteCount = joData.getString("Point");
								STR_DayVoteCount = joData.getString("DayVoteCount");
								STR_UserCode = joData.getString("UserCode");
							}
						}
						catch(JSONException e){
							LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
						}
						// Two outcomes count as a successful login and store the same six
						// preferences. Result 54 shows the server message with HTML stripped and
						// finishes through the dialog's listener. Message "Success" with any other
						// result finishes at once with no dialog.
						if(INT_Result == 54)
						{
							String STR_AutoLogin;

							// The auto-login choice is stored as the string "1" or "0".
							if(chkSettingLoginAuto.isChecked())
							{
								STR_AutoLogin = "1";
							}
							else
							{
								STR_AutoLogin = "0";
							}

							Editor prefEdit;
							prefEdit = pref.edit();
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), STR_UserInfoSeq);
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), UserPhoneNumber);
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserVoteCount);
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_DAY_VOTE_COUNT), STR_DayVoteCount);
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), STR_UserCode);
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), STR_AutoLogin);
							prefEdit.commit();
							
							
							
							AlertDialog = new CustomAlertDialog(
									ActivityLogin.this, 
									getString(R.string.txt_custom_alert_title), 
									Html.fromHtml(STR_Message).toString(),
									getString(R.string.btn_custom_alert_ok), 
									listener.mFinishClickListener);

							listener.setCustomAlert(AlertDialog);
							if(AlertDialog.isShowing() == false)
							{
								AlertDialog.show();
							}	
						}
						else
						{
							// Any other message is shown with an OK button, and the screen stays
							// open so the user can retry.
							if(STR_Message.equals("Success") == false)
							{
								AlertDialog = new CustomAlertDialog(
										ActivityLogin.this, 
										getString(R.string.txt_custom_alert_title), 
										Html.fromHtml(STR_Message).toString(),
										getString(R.string.btn_custom_alert_ok), 
										listener.mOKClickListener);

								listener.setCustomAlert(AlertDialog);
								if(AlertDialog.isShowing() == false)
								{
									AlertDialog.show();
								}						
							}
							else
							{
								String STR_AutoLogin;

								if(chkSettingLoginAuto.isChecked())
								{
									STR_AutoLogin = "1";
								}
								else
								{
									STR_AutoLogin = "0";
								}
								Editor prefEdit;
								prefEdit = pref.edit();
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), STR_UserInfoSeq);
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), UserPhoneNumber);
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserVoteCount);
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_DAY_VOTE_COUNT), STR_DayVoteCount);
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), STR_UserCode);
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), STR_AutoLogin);
								prefEdit.commit();


								finish();
							}
						}
					}
					else{
						// A null json means no JSON object came back, so error code 0 goes to
						// NetworkError and no preferences change.
						network.setNetworkErrorCode(0);
					}
				}
			});
		}
		catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
		}
	}
	
	/**
	 * onSucceed saves the new registration id for the next login, and onError shows the error as a
	 * short toast and resets the stored id to "Empty".
	 */
	GCMManager.GCMManagerListener GCMMngListener = new GCMManager.GCMManagerListener()
	{

		@Override
		public boolean doInBackground(String regId) {
			// Does no background work and returns false.
			return false;
		}

		@Override
		public void onSucceed(String regId, boolean isRanAsyncThread) {
			Editor prefEdit;
			prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), regId);
			prefEdit.commit();			
		}

		@Override
		public void onAsyncPreExecute() {}

		@Override
		public void onError(int errCode, String errMsg) 
		{
			LogMessage.ToastMessageShort(getBaseContext(), "", errMsg);			
			Editor prefEdit;
			prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
			prefEdit.commit();			
		}		
	};
}
