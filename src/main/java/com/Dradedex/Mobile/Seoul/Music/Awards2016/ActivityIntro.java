package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Splash screen that stores a randomly chosen lobby address, then after 1.5 seconds opens Tab and
 * closes itself. Back is ignored meanwhile, because onBackPressed is empty.
 */
public class ActivityIntro extends Activity implements onGeneriClickListener{
	
	/****************************************************************
	 *	- Parameter
	 *		1. Log Tag, TAG
	 *		2. Handler, handler
	 *		3. Custom Progress, progress
	 *		4. Custom AlertDialog, AlertDialog
	 *		5. Ajax Query, AjaxQuery
	 *		6. Network Error, network
	 *		7. Save Data, pref 
	 *		8. Result Code, INT_Result
	 *		9. Result Message, STR_Message
	 *		10. Connect Address, STR_Address
	 *	- Description
	 *		선언 변수
	 *
	 ****************************************************************/
	private final String TAG = ActivityIntro.class.getSimpleName();
	private Handler handler = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;
	private AQuery AjaxQuery = null;
	private NetworkError network = null;
	private SharedPreferences pref = null;
	
	private int INT_Result = 0;
	private String STR_Message = null;
	private String STR_Address = null;
	
	/****************************************************************
	 *	- Parameter
	 *		1. Runnable, run
	 *	- Description
	 *		Handler Delay runnable
	 *
	 ****************************************************************/
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// Tab is started before finish(). The fade transition is set after both calls, so it
			// applies to this switch.
			startActivity(new Intent(ActivityIntro.this, Tab.class));
			finish();
			// Removes any other queued copy of this runnable, so Tab is not started a second time
			// from here.
			handler.removeCallbacks(run);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		
		/*********************************************************************************************
		 *	- Description
		 *		객체 생성
		 *			- handler : Activity 화면 전환을 위한 Handler
		 *			- AjaxQuery : Netowork 통신을 위한 AQuery
		 *			- progress : Progressbar
		 *			- pref : Save Data
		 *			- network : Network Error Class
		 *********************************************************************************************/
		AjaxQuery = new AQuery(this);
		progress = new CustomProgress(this);
		network = new NetworkError(this);
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
		
		/* 로비 Url 주소 중 하나를 무작위로 골라 접속주소에 세팅한다. */
		SharedPreferences.Editor prefEdit = pref.edit();
		// AsyncLobbyJson reads this key back as the server base address. A new pick is stored on
		// every onCreate.
		prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), getLobbyUrl());
		// commit() writes synchronously, so the address is saved before the delayed switch to Tab.
		prefEdit.commit();
		/*********************************************************************************************
		 *	- Description
		 *		1.5초 후 Runnable 실행
		 *********************************************************************************************/
		handler = new Handler();
		// The delay is in milliseconds, so 1500 gives 1.5 seconds.
		handler.postDelayed(run, 1500);
	}
	
	/**
	 * Returns one entry of arrays_lobby_url at random. With three entries, each has a 1/3 chance.
	 * An empty array makes get(0) throw IndexOutOfBoundsException.
	 */
	private String getLobbyUrl(){
		List<String> ArrayRandUrl = Arrays.asList(getResources().getStringArray(R.array.arrays_lobby_url));

		// Arrays.asList gives a fixed-size list backed by the array. shuffle only swaps elements,
		// so it works on that list.
		Collections.shuffle(ArrayRandUrl);
		LogMessage.LogDebug("nh", ArrayRandUrl.get(0));
		
		return ArrayRandUrl.get(0);
	}
	
	/*******************************************************************************
	* Method Name : onBackPressed()
	* Parameter   : None
	* Description : 물리적인 BackkeyButton 작동 시
	* 				호출이 된다.
	* 				작동하지 않도록
	* 				Override 되었다.
	*
	* Exception   : None
	********************************************************************************/
	@Override
	public void onBackPressed() { }
	
	/** A destroyed splash (rotated, say) leaves the switch to Tab to its new instance. */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(run);
		super.onDestroy();
	}
	
	
	/****************************************************************
	 *	- Parameter
	 *		1. Json Data, jo
	 *		2. Encrycrption Data, enc
	 *	- Description
	 *		전송 Data 암호화
	 *
	 ****************************************************************/
	public String postData(){
		// jo is created empty here, so length() is 0 and EncDes is not called.
		JSONObject jo = new JSONObject();
		String enc = null;
		
		try{
			if(jo.length() > 0){
				enc = Base64Des.EncDes(ActivityIntro.this, jo.toString());
			}
		}catch (Exception e) { }
		
		// Callers always get a non-null string: an empty one when nothing was encoded, EncDes
		// threw, or it returned null.
		enc = (enc == null) ? "" : enc;
		return enc;
	}
	
	/********************************************************************************************************
	 *	- Parameter
	 *		1. 서버 접속 주소, Service_Address
	 * 		2. 전송 데이터, enc 
	 * 		3. 전송 데이터, sendData
	 * 		4. 실행 메소드, url
	 *	- Description
	 *		파라미터 정보를 조합하여 URL 생성 후,
	 *		AJAX 통신 객체를 통해 암호화된 자료를 전송함.
	 ****************************************************************************************************/
	public void AsyncLobbyJson(){
		// This reads the address stored in onCreate. If none is stored, the value is null and the
		// concatenated url starts with the text "null".
		String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
		String url = Service_Address + getString(R.string.Function_Accreditation_1);
		
		String enc = postData();
		
		Map<String, String> sendData = new HashMap<String, String>();
		sendData.put("enc", enc);
		/*********************************************************************************************
		 *	- Description
		 *		Network Progress start
		 *		AJAX 통신시작.
		 *********************************************************************************************/
		progress.setStartProgress();
		// The callback runs when the request ends. The progress dialog is closed first in every
		// outcome. A null json means the request failed or did not yield JSON, and it is reported
		// as network error code 0.
		AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				progress.setEndProgress();
				if (json != null){
					LogMessage.LogDebug(TAG, status.getCode() + ":" + json.toString());
				
				
				} else {
					network.setNetworkErrorCode(0);
				}
			}
		});
	}

	@Override
	public void setGenericClickListener(int type, int position) {
		
	}
	
	
	
	
	
	
}
