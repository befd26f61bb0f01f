/*
 * Collects a four-digit password twice and an optional friend code, then sends an encrypted
 * membership request to the server. onCreate reads the phone and country numbers from the
 * launching intent and the server address from the settings preferences. It then either starts
 * push registration or stores "Empty" registration markers when the country is 86 or registration
 * fails. A click on the set button validates the input; AsyncInsertMembershipJson then builds
 * JSON, encrypts it through postData, posts it with AQuery and, on success, writes the user's
 * sequence, counts, code and auto-login flag to the preferences.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.GCM.GCMManager;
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

/**
 * Passes itself to Listener as the onGeneriClickListener; the switch in setGenericClickListener
 * shows that the type it receives is the clicked view's id.
 */
public class ActivityPassword extends Activity implements onGeneriClickListener{
	// View
	private LinearLayout layoutSettingPassWordBack 		= null;  // 뒤로가기
	/**
	 * Starts validation and, if every check passes, the membership request.
	 */
	private Button btnSettingPasswordSet 				= null;
	private EditText edtSettingPassWordFirst 			= null;  // 비밀번호(편집창)
	private EditText edtSettingPassWordSecond 			= null;
	/**
	 * Optional friend code: a blank field is accepted, otherwise it must have at least four
	 * characters.
	 */
	private EditText edtSettingPasswordSetFriends 		= null;
	
	private Listener listener				= null;
	private NetworkError network			= null;
	private AQuery AjaxQuery				= null;
	/**
	 * Started just before the request and stopped first thing in the response callback.
	 */
	private CustomProgress progress			= null;
	private CustomAlertDialog AlertDialog	= null;
	
	// Data Variable
	private int INT_Result 							= 0;
	/**
	 * Server message; outside result 54, the text "Success" is what separates success from
	 * failure.
	 */
	private String STR_Message 						= null;
	private String STR_Address 						= null;  // 서버 주소
	private String UserPhoneNumber 					= null;
	private String CountryNumber					= null;
	/**
	 * Filled only when the set button is clicked, so a reconnect retry resends the password from
	 * the last click.
	 */
	private String PassWordFirst					= null;
	private String PassWordSecond					= null;
	/**
	 * Read from TelephonyManager at click time and sent as DeviceNumber.
	 */
	private String DeviceNumber 					= null;
	/**
	 * Read from preferences at send time, defaulting to "Empty" when no registration id was
	 * stored.
	 */
	private String RegID 							= null;
	/**
	 * These four are overwritten from the response's Data rows; a field missing from the response
	 * keeps its earlier value (null at first), and that value is what gets stored.
	 */
	private String STR_UserInfoSeq 					= null;
	private String STR_UserVoteCount 				= null;
	private String STR_DayVoteCount 				= null;
	private String STR_UserCode						= null;
	
	// Storage
	private SharedPreferences pref  = null;
	
	
	/**
	 * Created only when the country number is not 86.
	 */
	private GCMManager gcmMng = null;
		
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);
		 
		// View Define
		layoutSettingPassWordBack			 	=(LinearLayout)findViewById(R.id.layoutSettingPassWordBack);
		btnSettingPasswordSet					=(Button)findViewById(R.id.btnSettingPasswordSet);
		edtSettingPassWordFirst					=(EditText)findViewById(R.id.edtSettingPassWordFirst);
		edtSettingPassWordSecond				=(EditText)findViewById(R.id.edtSettingPassWordSecond);
		edtSettingPasswordSetFriends			=(EditText)findViewById(R.id.edtSettingPasswordSetFriends);
		
		// Listener Object
		listener = new Listener(this, this, null); // Activity에서 클릭 이벤트는 this로 정의
		// Network Error Object
		network = new NetworkError(this);
		// Progress Object
		progress = new CustomProgress(this);
		// Android Query
		AjaxQuery = new AQuery(this);
		// setNextReconnectLister 재전송 인터페이스 set
		network.setNextReconnectListener(nextListener);
		
		// Get Login -> Password
		UserPhoneNumber = getIntent().getStringExtra("UserPhoneNumber");
		// CountryNumber is dereferenced with equals here and again in the response handler, so a
		// launch without this extra throws a NullPointerException.
		CountryNumber   = getIntent().getStringExtra("CountryNumber");

		// Setting 데이터 가져오기
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

		// Kept for reference only; the request reads the address from preferences again at send
		// time.
		STR_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);

		// Not Chinese
		if(!CountryNumber.equals("86"))
		{
			// Any exception from building the manager or starting registration lands in the catch
			// below, so a registration id value is always stored or defaulted.
			try
			{
				// GCM Manager Object
				gcmMng = new GCMManager(this, getString(R.string.google_cloud_message_key), GCMMngListener);

				// Device Registration Check
				if (gcmMng.getRegistrationId().isEmpty())
				{
					// Registration Proceed
					gcmMng.start();
				}
			}
			catch (Exception e)
			{
				// Registration ID Error Defined(Empty), Registration State(NULL)
				SharedPreferences.Editor prefEdit = pref.edit();
				// "Empty" matches the default AsyncInsertMembershipJson uses, so the server
				// receives the same RegID whether the key was written or absent.
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				// Push state "1" is written on every path: this failure path, the country 86 path
				// and both GCM callbacks.
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
				prefEdit.commit();
			}
		}
		else
		{
			// Registration ID Error Defined(Empty), Registration State(NULL)
			SharedPreferences.Editor prefEdit = pref.edit();
			// Country number 86 skips push registration entirely.
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
			prefEdit.commit();
		}
		
		// 뒤로 가기
		layoutSettingPassWordBack.setOnClickListener(listener.mClickListener);
		// 가입하기 버튼
		btnSettingPasswordSet.setOnClickListener(listener.mClickListener);
	}

	@Override
	public void setGenericClickListener(int type, int position) {
		switch(type)
		{
		// 뒤로가기 버튼
		case R.id.layoutSettingPassWordBack :
			// Returns to ActivityMemberShip and finishes, so this screen is not left on the back
			// stack.
			Intent intent = new Intent(ActivityPassword.this, ActivityMemberShip.class);
			startActivity(intent);
			finish();
			break;
		// 가입하기 버튼
		case R.id.btnSettingPasswordSet :
			// Stored in fields rather than locals so the reconnect listener can reuse them.
			PassWordFirst = edtSettingPassWordFirst.getText().toString();
			PassWordSecond = edtSettingPassWordSecond.getText().toString();
			DeviceNumber = getDeviceID();
			
			// Checks run in order: first field empty, first field length, second field empty,
			// second field length, then equality. Each failure shows its dialog and breaks, which
			// skips the request. Example: "12" gets the size message; "1234" then "1243" gets the
			// not-same message.
			if(PassWordFirst.length() < 1)
			{
				AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_password_first_null), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				break;
			}
			else if(PassWordFirst.length() != 4)
			{
				AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_password_size), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				break;
			}
			else if(PassWordSecond.length() < 1)
			{
				AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_password_second_null), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				break;
			}
			else if(PassWordSecond.length() != 4)
			{
				AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_password_size), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				break;
			}			
			else if(!PassWordFirst.equals(PassWordSecond)) // 비밀번호 일치 불일치
			{
				AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_password_not_same), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
				listener.setCustomAlert(AlertDialog);
				if(!AlertDialog.isShowing())
				{
					AlertDialog.show();
				}
				break;
			}
			// 친구 Code(초대)
			else
			{
				// Only a non-blank code is checked; one to three characters are rejected, and four
				// or more pass with no upper limit.
				String STR_Friend_Code = edtSettingPasswordSetFriends.getText().toString();

				if(STR_Friend_Code.length() > 0)
				{
					if (STR_Friend_Code.length() < 4)
					{
						AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_login_custom_alert_contents_user_code), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if (!AlertDialog.isShowing())
						{
							AlertDialog.show();
						}
						// Leaves the switch before the request call below.
						break;
					}
				}
			}
			
			// Reached only when every password and friend code check has passed.
			AsyncInsertMembershipJson();
			break;
		}
	}
	// Retry the membership request after a network reconnect
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {		
		@Override
		public void setReconnectNextListener() {
			// Resends using the password, device number and phone number captured at the last
			// click.
			AsyncInsertMembershipJson();
		}
	};
	
	// Device ID
	private String getDeviceID() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	// GCM Listener
	GCMManager.GCMManagerListener GCMMngListener = new GCMManager.GCMManagerListener() {
		@Override
		public boolean doInBackground(String param)
		{
			// Reports false and does no background work.
			return false;
		}
		
		@Override
		public void onAsyncPreExecute()
		{
		}

		@Override
		public void onError(int type, String msg)
		{

			// Registration ID Error Defined(Empty), Registration State(NULL)
			SharedPreferences.Editor prefEdit = pref.edit();
			// A registration error stores the same markers as the failure path in onCreate.
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
			prefEdit.commit();
		}

		@Override
		public void onSucceed(String param, boolean succeed)
		{
			// Shared data Save from RegID
			SharedPreferences.Editor prefEdit = pref.edit();			
			// The registration id stored here is what AsyncInsertMembershipJson later sends as
			// RegID.
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), param);
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), "1");
			prefEdit.commit();
		}
	};	

	// Json Data Encryption
	public String postData(JSONObject JsonValue)
	{
		String enc = null;
		try
		{
			// An empty object or an exception from Base64Des leaves enc null, which becomes ""
			// below, so the request always carries an enc value.
			if(JsonValue.length() > 0)
			{
				enc = Base64Des.EncDes(ActivityPassword.this, JsonValue.toString());
			}
		}
		catch(Exception e)
		{

		}

		if(enc == null)
		{
			enc = "";
		}
		return enc;
	}
	public void AsyncInsertMembershipJson()
	{
		// Only a JSONException from building the object is caught here.
		try
		{
	    	// GCM Registration ID
   			RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");    		
	    	
  			// 친구초대 (User Code)
	    	String STR_Friend_Code = edtSettingPasswordSetFriends.getText().toString();
	    	if(STR_Friend_Code.isEmpty())
	    	{
	    		
	    	}
	    	
	    	JSONObject jsonValue = new JSONObject();
			// These key names form the request body; DeviceType and Country are sent as fixed
			// values.
			jsonValue.put("PhoneNumber", UserPhoneNumber);
			jsonValue.put("DeviceNumber", DeviceNumber);
			jsonValue.put("PassWord", PassWordFirst);
			jsonValue.put("RegID", RegID);
			jsonValue.put("DeviceType", 1);
			jsonValue.put("Country", 2);		
			jsonValue.put("FriendCode", STR_Friend_Code);
			
			// Read at send time so that the latest stored address is used.
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_InsertMembership);

			// The plain JSON is never sent; the server gets only the encrypted string under the
			// single form key enc.
			String enc = postData(jsonValue);
			
			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
					
			// Progress Start
			progress.setStartProgress();
			
			AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status)
				{
					// ProgressDialog끄기
					progress.setEndProgress();
					// A null json means the request or its parsing failed; NetworkError gets code
					// 0, and its reconnect listener calls AsyncInsertMembershipJson again.
					if(json != null)
					{							
						try
						{
							// Only results 100 and 54 are expected to carry Data.
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");
							
							if(INT_Result == 100 || INT_Result == 54)
							{
								// Data is a JSON string whose first element is an array of row
								// objects, such as [[{"UserInfoSeq":..}]]; each row overwrites the
								// fields, so the last row wins.
								JSONArray jaDataColumn = (JSONArray)new JSONArray(json.getString("Data")).get(0);
								for(int j = 0 ; j < jaDataColumn.length() ; j++)
								{
									JSONObject joData = (JSONObject) jaDataColumn.get(j);
									STR_UserInfoSeq = joData.getString("UserInfoSeq");
									STR_UserVoteCount = joData.getString("Point");
									STR_DayVoteCount = joData.getString("DayVoteCount");
									STR_UserCode = joData.getString("UserCode");			
								}
							}
						}
						catch (JSONException e)
						{
							// After a parse error the branches below still run, using whatever
							// INT_Result and STR_Message hold.
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						}							
						
						// 가입하기 (성공)
						if(INT_Result == 54)
						{
	    					// Shared Processing(User Seq Information, Phone Number, Login, User Vote CNT，UserCODE)
	    					SharedPreferences.Editor prefEdit = pref.edit();
	    					// Result 54: stores the user data and the auto-login flag, adds the
	    					// country number only for 86, then shows the server message with the
	    					// finishing listener.
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), STR_UserInfoSeq);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), UserPhoneNumber);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserVoteCount);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_DAY_VOTE_COUNT), STR_DayVoteCount);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), STR_UserCode); // 北京是空值
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");
	    					
	    					if(CountryNumber.equals("86")) // 전화번호 국가 Number(북경은 +86)
		 					{
	    						prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_COUNTRY_NUMBER), CountryNumber);
		 					}
	    					
	    					prefEdit.commit();			
	    					
							// The server message may contain HTML, so it is converted to plain
							// text before being shown.
							AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
						// 가입하기(실패)
						else if(!STR_Message.equals("Success"))
						{
							// Any other result whose message is not "Success", including 100,
							// shows the server message through the finishing listener.
							AlertDialog = new CustomAlertDialog(ActivityPassword.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing())
							{
								AlertDialog.show();
							}
						}
						else // 가입하기(성공)
						{
	    					// Shared Processing(User Seq Information, Phone Number, Login, User Vote CNT，UserCODE)
	    					SharedPreferences.Editor prefEdit = pref.edit();
	    					// Message "Success" without result 54 stores the same keys, but not
	    					// the country number, and closes the screen without a dialog.
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), STR_UserInfoSeq);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), UserPhoneNumber);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserVoteCount);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_DAY_VOTE_COUNT), STR_DayVoteCount);
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), STR_UserCode); // 북경 Null
	    					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");
	    					prefEdit.commit();
							finish();
						}
					}
					else
					{
						// Hands the failure to NetworkError, which owns the retry prompt.
						network.setNetworkErrorCode(0);
					}
				}
			});
		}
		catch (JSONException e) {
			// Logged with the same tag as the response handler; no request is sent when building
			// the JSON fails.
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
		}
	}
}
