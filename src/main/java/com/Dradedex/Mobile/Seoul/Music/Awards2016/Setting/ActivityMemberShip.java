/*
 * Runs a sign-up screen that verifies a phone number by SMS. The user picks a country and types a
 * number, and the request button checks it with funcPhoneNumber. AsyncSignNumberJson then posts
 * it, encrypted, to the server, which sends a code. After a successful request, mHandler polls a
 * shared-preferences value once a second and copies any code it can parse into the code field. The
 * confirm button checks that a request reply came back, that a code was entered and that both
 * agreement boxes are ticked, then AsyncSignNumberConfirmJson verifies the code and opens
 * ActivityPassword. Each request has its own NetworkError helper whose reconnect listener reruns
 * that request.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialogWebView;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onNextDefinitionListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setGenericClickListener is the onGeneriClickListener callback; its cases match the ids of the
 * views that onCreate gives listener.mClickListener.
 */
public class ActivityMemberShip extends Activity implements onGeneriClickListener{

	private LinearLayout 			layoutSettingMembershipBack = null;
	private Button 					btnSettingMemberShipSiginReceive = null, btnSettingMemberShipSignConfirm = null, btnSettingMemberShipClause = null, btnSettingMemberShipPrivate = null;
	private EditText				edtSettingMemberShipPhoneNumber = null, edtSettingMemberShipSignNumber = null;
	private CheckBox				chkSettingMemberShipClauseSign = null, chkSettingMemberShipPrivateSign = null;
	private Spinner 				spinCountryCode = null;
	private Listener				listener = null;
	/**
	 * network belongs to the code request and network2 to the code confirmation: each gets its own
	 * reconnect listener in onCreate, and each reply callback reports a null reply to its own
	 * helper.
	 */
	private NetworkError			network = null, network2 = null;
	private AQuery 					AjaxQuery = null;
	private CustomProgress			progress = null;
	private ProgressDialog			pd = null;
	private View					CustomProgress;
	private CustomAlertDialog 		AlertDialog = null;
	private CustomAlertDialogWebView	WebViewDialog = null;
	private SharedPreferences 		pref = null;

	private ArrayAdapter<CharSequence> arraySpinner = null;
	
	/**
	 * INT_Result keeps the last server Result. INT_Result_Sign copies it only in the code-request
	 * callback, and the confirm button refuses to go on while it is below 1. INT_SMSCount counts
	 * mHandler ticks, and 10 or more means stop polling.
	 */
	private int						INT_Result = 0, INT_Result_Sign = 0, INT_SMSCount = 0;
	/**
	 * UserPhoneNumber holds the typed text until a valid number replaces it with the form that
	 * carries the country number. UserPhoneNumberNoCountryCode goes to the code request, and
	 * UserPhoneNumber goes to the confirmation.
	 */
	private String					STR_Message = null, STR_Address = null, UserPhoneNumber = null, UserSiginNumber = null, STR_CountryNumb = null, STR_CountryName = null, 
									STR_SignNumberCatch = null, STR_UserInfoSeq = null, UserPhoneNumberNoCountryCode = null;
	private boolean					BOOL_SignNumberCatch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_membership);	

		layoutSettingMembershipBack = (LinearLayout) findViewById(R.id.layoutSettingMembershipBack);								// 액티비티 백바, 속내용  설정.
		
		btnSettingMemberShipSiginReceive = (Button) findViewById(R.id.btnSettingMemberShipSiginReceive);						// 인증번호 받기 버튼
		btnSettingMemberShipSignConfirm = (Button) findViewById(R.id.btnSettingMemberShipSignConfirm);							// 인증확인 버튼
		btnSettingMemberShipClause = (Button) findViewById(R.id.btnSettingMemberShipClause);									// 약관 버튼
		btnSettingMemberShipPrivate = (Button) findViewById(R.id.btnSettingMemberShipPrivate);									// 개인정보동의 버튼
		edtSettingMemberShipPhoneNumber = (EditText) findViewById(R.id.edtSettingMemberShipPhoneNumber);						// 전화번호 EditText
		edtSettingMemberShipSignNumber = (EditText) findViewById(R.id.edtSettingMemberShipSignNumber);							// 인증번호 EditText
		chkSettingMemberShipClauseSign = (CheckBox) findViewById(R.id.chkSettingMemberShipClauseSign);							// 약관동의 CheckBox
		chkSettingMemberShipPrivateSign = (CheckBox) findViewById(R.id.chkSettingMemberShipPrivateSign);						// 개인정보동의 CheckBox	
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		listener = new Listener(this, this, null);																				// Listener 초기 설정.
		network = new NetworkError(this);																						// Network Error Class 초기화. (서버 접속시 샌드 결과가 받아온 값이 없을 때)
		network2 = new NetworkError(this);																						// Network Error Class 초기화. (서버 접속시 샌드 결과가 받아온 값이 없을 때)
		progress = new CustomProgress(this);																					// 진행바 
		AjaxQuery = new AQuery(this);																							// AjaxQuery 초기화.
		
		listener.setCustomAlert(AlertDialog);	
		
		// Wires up retries: a reconnect from network reruns AsyncSignNumberJson, and one from
		// network2 reruns AsyncSignNumberConfirmJson.
		network.setNextReconnectListener(nextListener);
		network2.setNextReconnectListener(next2Listener);
		
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);											// SharedPreferences 저장값 등록.
		STR_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);

		spinCountryCode = (Spinner)findViewById(R.id.spinCountryCode);
		spinCountryCode.setOnItemSelectedListener(mItemselectedListener);
		arraySpinner = ArrayAdapter.createFromResource(this, R.array.arrays_country_code, R.layout.spinner_item_membership);
		arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCountryCode.setAdapter(arraySpinner);
		funcPhoneNumber fpn = new funcPhoneNumber(this);
		// Preselects the spinner entry for the country the TelephonyManager reports, so the
		// selection listener can fill STR_CountryNumb without the user touching the spinner.
		fpn.selectOnSpinner(spinCountryCode, fpn.getCountryCodeByTelephonyManager());
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		layoutSettingMembershipBack.setOnClickListener(listener.mClickListener);												// 백바 의 리스너 등록.
		btnSettingMemberShipSiginReceive.setOnClickListener(listener.mClickListener);											//				인증번호 받기 버튼 리스너 등록.
		btnSettingMemberShipSignConfirm.setOnClickListener(listener.mClickListener);											//				인증확인 버튼 리스너 등록.
		btnSettingMemberShipClause.setOnClickListener(listener.mClickListener);													//				약관 버튼 리스너 등록.
		btnSettingMemberShipPrivate.setOnClickListener(listener.mClickListener);												//				개인정보동의 버튼 리스너 등록.
		
	}
	
	/*---------------------------------------------------------------------------
	 * 사용자정의 함수들.
	 *--------------------------------------------------------------------------*/
	
	public String postData(JSONObject JsonValue) {																				// JASON value 인크립션.
		// Encrypts with Base64Des.EncDes only when the object has at least one key. An empty
		// object, or any exception while encrypting, leaves enc null, and the check below turns
		// that into an empty string.
		String enc = null;																								
		
		try {
			if(JsonValue.length() > 0) {
				enc = Base64Des.EncDes(this, JsonValue.toString());	
			}
		} catch (Exception e) {}
		
		// Keeps the enc form field non-null, so the server always receives the field even when
		// encryption failed.
		if(enc == null) {
			enc = "";
		}
		
		return enc;
	}	
	/**
	 * Asks the server to send an SMS code. It posts one form field, enc, holding the encrypted
	 * national number and country number, to the stored connect address plus the first
	 * accreditation path, and a progress indicator runs until the reply arrives.
	 */
	public void AsyncSignNumberJson() {	

		try {
			JSONObject	jsonValue = new JSONObject();																										
			
			jsonValue.put("PhoneNumber", UserPhoneNumberNoCountryCode);
			jsonValue.put("CountryNumber", STR_CountryNumb);
			
			LogMessage.LogDebug("STR_CountryNumb", "JSONException : " + STR_CountryNumb);
		
			String url = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null) +getString(R.string.Function_Accreditation_1);										// Ajax Query 에 전송할  URL.
			String enc = postData(jsonValue);
			
		    Map<String, String> sendData = new HashMap<String, String>();
		    sendData.put("enc", enc);  
		    
		    progress.setStartProgress();
		    
		    AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
		        
				@Override
		        public void callback(String url, JSONObject json, AjaxStatus status) {
					
					// The callback runs for failures as well as replies, so the progress indicator
					// is ended first in every case.
					progress.setEndProgress();
		        	
					if(json != null) {
						
						try {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + json.toString());
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");	
						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
							STR_Message = getString(R.string.txt_network_message);						// A reply lacking its fields is a failure.
					    }
						
						// This copy runs for any non-null reply, even one whose Message is not
						// Success, and the confirm button's first check reads only this value.
						INT_Result_Sign = INT_Result;
						
						if (STR_Message.equals("Success") == false) {										// STR_Message 가 Success 가 아닌 경우.
							AlertDialog = new CustomAlertDialog
									(ActivityMemberShip.this, 
									getString(R.string.txt_custom_alert_title), 
									STR_Message, 
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);
							
							listener.setCustomAlert(AlertDialog);		
							if (AlertDialog.isShowing() == false) {
								AlertDialog.show();
							}
						} else {																			// STR_Message 가 Success 인 경우.
							
							// Locks the number field and the request button so the code being sent
							// stays tied to this number; the grey background marks the disabled
							// button.
							btnSettingMemberShipSiginReceive.setEnabled(false);
							edtSettingMemberShipPhoneNumber.setEnabled(false);
							btnSettingMemberShipSiginReceive.setBackgroundColor(Color.parseColor("#FFc8c8c8"));
							
							SharedPreferences.Editor prefEdit = pref.edit();
							
							// The value key is cleared before polling starts so a code left from
							// an earlier message is not taken for this one. The flag is set true
							// here, and mHandler sets it back to false when it consumes a value.
							prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), true);
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
							prefEdit.commit();
							
							// Restarting the count at 0 gives the poll its full run of ticks;
							// sendEmptyMessage below delivers the first one at once.
							INT_SMSCount = 0;

							mHandler.sendEmptyMessage(0);

							LogMessage.ToastMessageShort(ActivityMemberShip.this, "", getString(R.string.txt_setting_membership_sign_number_send, UserPhoneNumber));
						}
					} else {
						// A null reply, meaning no response or a body that did not parse as JSON,
						// goes to the helper whose reconnect reruns this request.
						network.setNetworkErrorCode(0);
					}
					
					
		        }
		    });					

		} catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
	    }								
	}
		
	/**
	 * Verifies the code the user entered. It posts the encrypted number, code and country number
	 * to the second accreditation path, and on Success it moves on to ActivityPassword.
	 */
	public void AsyncSignNumberConfirmJson() {	

		try {
			JSONObject	jsonValue = new JSONObject();																										
			
			// Unlike the code request, this sends UserPhoneNumber, the form with the country
			// number that the request button stored.
			jsonValue.put("PhoneNumber", UserPhoneNumber);
			jsonValue.put("RandomNumber", UserSiginNumber);
			jsonValue.put("CountryNumber", STR_CountryNumb);
			
			LogMessage.LogDebug("STR_CountryNumb", "JSONException : " + STR_CountryNumb);
			LogMessage.LogDebug("STR_CountryNumb", "UserPhoneNumber : " + UserPhoneNumber);

			String url = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null) +getString(R.string.Function_Accreditation_2);
			String enc = postData(jsonValue);
			
		    Map<String, String> sendData = new HashMap<String, String>();
		    sendData.put("enc", enc);  
		    
		    progress.setStartProgress();
		    
		    AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
		        
				@Override
		        public void callback(String url, JSONObject json, AjaxStatus status) {
					
					progress.setEndProgress();
		        	
					if(json != null) {
						
						try {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + json.toString());
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");	
						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
							STR_Message = getString(R.string.txt_network_message);						// A reply lacking its fields is a failure.
					    }
						
						if (STR_Message.equals("Success") == false) {										// STR_Message 가 Success 가 아닌 경우.
							AlertDialog = new CustomAlertDialog
									(ActivityMemberShip.this, 
									getString(R.string.txt_custom_alert_title), 
									STR_Message, 
				    				getString(R.string.btn_custom_alert_ok),
				    				listener.mOKClickListener);
							
							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() == false) 
								AlertDialog.show();
						} else {																			// STR_Message 가 Success 인 경우.
							
							// Hands the number and country number to ActivityPassword, and
							// finish() removes this screen so back does not return to it.
							Intent intent = new Intent(ActivityMemberShip.this, ActivityPassword.class);
							intent.putExtra("UserPhoneNumber", UserPhoneNumber);
							intent.putExtra("CountryNumber", STR_CountryNumb);
							startActivity(intent);
							finish();
						}
					} else {
			    		
						// A null reply here reaches network2, whose reconnect reruns this
						// confirmation rather than the code request.
						network2.setNetworkErrorCode(0);
					}
		    				
				}
		    });					

		} catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
	    }								
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*---------------------------------------------------------------------------
	 * 리스너이다. 
	 *--------------------------------------------------------------------------*/
	
	AdapterView.OnItemSelectedListener mItemselectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			funcPhoneNumber fpn = new funcPhoneNumber(ActivityMemberShip.this);
			// Stores the chosen entry's numeric country code as text; the request button later
			// prefixes it with "+".
			STR_CountryNumb = String.valueOf(fpn.getCountryNumberOnSpinner((Spinner)parent));
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};

	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		public void setReconnectNextListener() {
			AsyncSignNumberJson();
		}
	};
	
	onNextDefinitionListener next2Listener = new onNextDefinitionListener() {
		public void setReconnectNextListener() {
			AsyncSignNumberConfirmJson();
		}
	};

	/**
	 * Polls for a received code once a second. Ticks run with the count below 10, and each one
	 * schedules the next. Once a value appears, the count jumps to 10; the following tick takes
	 * the else branch, parses the value and stops.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			
			if (INT_SMSCount < 10)
			{
				// This is rescheduled before the check, so even after a value is found one more
				// tick arrives. By then the count has reached 11 through the increment at the end,
				// and that tick parses.
				mHandler.sendEmptyMessageDelayed(0, 1000);

				STR_SignNumberCatch = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
			
				if (STR_SignNumberCatch != null)
				{
					INT_SMSCount = 10;																	// 이렇게한 이유는 SMS 를 받았어도 계속 mHandler 가 동작함으로 10 일때만 처리함.	
				}
			} else
			{
				String SignNumber = "";
				
				STR_SignNumberCatch = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
				LogMessage.LogDebug("nh", INT_SMSCount + " STR_SignNumberCatch : " + STR_SignNumberCatch);
				
				if (STR_SignNumberCatch != null)
				{
					try {
			            // Takes the text after the marker word, then the text between the first
			            // "[" and the first "]". For a remainder of " [5821] ok", "[" is at index
			            // 1 and "]" at index 6, so substring(2, 6) gives "5821".
			            String[] STR_SignNumberCatch_Split_01 = STR_SignNumberCatch.split("인증번호");
			            
			            // The pattern splits only on four digits at the very start of the
			            // remainder, so a remainder such as " [5821]" passes through whole as
			            // element 0.
			            String[] STR_SignNumberCatch_Split_02 = STR_SignNumberCatch_Split_01[1].split("^[0-9]{4}");
			            int SubStringStart = STR_SignNumberCatch_Split_02[0].indexOf("[") + 1;
			            int SubStringEnd = STR_SignNumberCatch_Split_02[0].indexOf("]");
			            SignNumber = STR_SignNumberCatch_Split_02[0].substring(SubStringStart, SubStringEnd);
			            // Used only as a numeric check; the parsed value is discarded. A missing
			            // marker, missing brackets or non-digit content all throw inside this try,
			            // and SignNumber ends up empty.
			            Integer.parseInt(SignNumber);
			        } catch (Exception e) {
			            SignNumber = "";
			        }
					
					SharedPreferences.Editor prefEdit = pref.edit();
			
					// Clears both keys so the next code request starts from an empty value, even
					// when parsing failed.
					prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
					prefEdit.commit();						

					// An unparseable message leaves the field empty, so the user types the code by
					// hand.
					edtSettingMemberShipSignNumber.setText(SignNumber);
					INT_SMSCount = 10;
					// Drops the tick already scheduled, ending the poll.
					mHandler.removeMessages(0);
				}
			}
			// If no value ever appears, ticks with counts 0 through 9 each reschedule, and the
			// tick at count 10 finds null and schedules nothing. That gives eleven checks over
			// about ten seconds.
			INT_SMSCount++;
		}};	
	
	/**
	 * The type value is compared with view ids. Each error path builds a fresh dialog and
	 * registers it with listener before showing it, so listener.mOKClickListener acts on the
	 * dialog currently on screen.
	 */
	public void setGenericClickListener(int type, int position) {
		
		switch(type) {

			case R.id.layoutSettingMembershipBack:																							// 백바 리스너. 클릭시 ActivityLogin 으로 액티비티 인탠트  실행	
				Intent intent = new Intent(this, ActivityLogin.class);
				startActivity(intent);
				finish();
				break;

			// Builds a full international number from the spinner code and the typed digits. With
			// country code 82 and typed text "1012345678", funcPhoneNumber checks "+821012345678".
			case R.id.btnSettingMemberShipSiginReceive:																						// 인증번호 받기 버튼. 
				UserPhoneNumber = edtSettingMemberShipPhoneNumber.getText().toString();
				funcPhoneNumber fpn = new funcPhoneNumber(this);
				fpn.setPhoneNumber("+" + STR_CountryNumb + UserPhoneNumber);
				boolean isPossible = fpn.isPossible_SetAfter();
				
				// Only a number funcPhoneNumber accepts updates the stored parts and starts the
				// request; otherwise the user sees the empty or invalid number alert.
				if(isPossible)
				{
					UserPhoneNumberNoCountryCode = fpn.getPhoneNumber_SetAfter();
					UserPhoneNumber =  fpn.getPhoneNumber_with_CountryNumber_SetAfter();
					// The country number and name are taken back from funcPhoneNumber, so the
					// requests use what it parsed rather than only the spinner value.
					STR_CountryNumb =  fpn.getCountryNumber_SetAfter();
					STR_CountryName =  fpn.getCountryCode_SetAfter();
					
					AsyncSignNumberJson();
				}
				else
				{
					AlertDialog = new CustomAlertDialog
							(ActivityMemberShip.this, 
							getString(R.string.txt_custom_alert_title), 
							getString(R.string.txt_custom_alert_contents_phoenumber_null),
							getString(R.string.btn_custom_alert_ok),
							listener.mOKClickListener);
					
					listener.setCustomAlert(AlertDialog);				
					
					if (AlertDialog.isShowing() == false)
						AlertDialog.show();
				}

				break;

			case R.id.btnSettingMemberShipSignConfirm:
				
				// This stays blocked until a code-request reply has set INT_Result_Sign to at
				// least 1.
				if (INT_Result_Sign < 1) {																																// 인증번호를 아직 받지 않았을 때, 팝업.
					AlertDialog = new CustomAlertDialog
							(ActivityMemberShip.this, 
							getString(R.string.txt_custom_alert_title), 
							getString(R.string.txt_custom_alert_contents_sign_number_not_receive),
							getString(R.string.btn_custom_alert_ok),
							listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);				
						if (AlertDialog.isShowing() == false)
							AlertDialog.show();
				} else {
				
					UserSiginNumber = edtSettingMemberShipSignNumber.getText().toString();
					
					// The checks run in order: code entered, then terms box, then privacy box.
					// Only the first failure is reported, and the confirmation request is sent
					// only when all three pass.
					if (UserSiginNumber.length() < 1) {																														// 인증번호 값이 없을 때, 팝업.
						AlertDialog = new CustomAlertDialog
								(ActivityMemberShip.this, 
								getString(R.string.txt_custom_alert_title), 
								getString(R.string.txt_custom_alert_contents_sign_number_null),
								getString(R.string.btn_custom_alert_ok),
								listener.mOKClickListener);
								listener.setCustomAlert(AlertDialog);				
							if (AlertDialog.isShowing() == false)
								AlertDialog.show();
					} else if (chkSettingMemberShipClauseSign.isChecked() == false) {																										// 약관동의 체크확인. 에러
						AlertDialog = new CustomAlertDialog
								(ActivityMemberShip.this, 
								getString(R.string.txt_custom_alert_title), 
								getString(R.string.txt_custom_alert_contents_chk_clause_sign),
								getString(R.string.btn_custom_alert_ok),
								listener.mOKClickListener);
								listener.setCustomAlert(AlertDialog);				
							if (AlertDialog.isShowing() == false)
								AlertDialog.show();
					}else if (chkSettingMemberShipPrivateSign.isChecked() == false) {																										// 개인정보동의 체크확인. 에러		
						AlertDialog = new CustomAlertDialog
								(ActivityMemberShip.this, 
								getString(R.string.txt_custom_alert_title), 
								getString(R.string.txt_custom_alert_contents_chk_private_sign),
								getString(R.string.btn_custom_alert_ok),
								listener.mOKClickListener);
								listener.setCustomAlert(AlertDialog);				
							if (AlertDialog.isShowing() == false)
								AlertDialog.show();
					} else {
						AsyncSignNumberConfirmJson();
					}				
				}
				break;

			case R.id.btnSettingMemberShipClause:																															// '약관'  버튼 리스너	
				// Shows the terms page from address_use_agree in a web view dialog, registered
				// with listener like the alert dialogs.
				WebViewDialog = new CustomAlertDialogWebView
						(ActivityMemberShip.this, 
						getString(R.string.txt_custom_alert_title), 
						getString(R.string.address_use_agree),				
						listener.mOKClickListener);
				
				listener.setCustomAlert(WebViewDialog);
				if (WebViewDialog.isShowing() == false)
					WebViewDialog.show();	
				break;
			case R.id.btnSettingMemberShipPrivate:																															// '개인정보동의'  버튼 리스너	
				// Shows the privacy agreement from address_private_agree the same way as the terms
				// button.
				WebViewDialog = new CustomAlertDialogWebView
						(ActivityMemberShip.this, 
						getString(R.string.txt_custom_alert_title), 
						getString(R.string.address_private_agree),				
						listener.mOKClickListener);

				listener.setCustomAlert(WebViewDialog);
				if (WebViewDialog.isShowing() == false)
					WebViewDialog.show();	
				break;
		}
	}
}
