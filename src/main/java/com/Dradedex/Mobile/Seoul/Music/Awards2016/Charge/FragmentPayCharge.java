/*
 * Shows the user's vote point balance and daily vote count, and offers up to three charge buttons
 * that lead to a purchase list screen. On resume, on a network retry, or through the static
 * setCurrentView, it posts the user's sequence number to the point endpoint and writes the
 * returned point into the views and the preferences. A button click comes back through the
 * Listener helper as setGenericClickListener, which stores the button id and asks the server
 * whether charging is open. A "Y" answer opens ActivityChargeList with an SKU index, "N" shows the
 * server's message, and a user sequence of "0" shows a dialog that leads to the login screen. Both
 * requests use the preferences, progress indicator and AQuery instance set up in
 * onActivityCreated, so that method must run before either request.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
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
 * Implements onGeneriClickListener so the Listener built in onActivityCreated can report a button
 * click back as setGenericClickListener with the clicked view id.
 */
public class FragmentPayCharge extends Fragment
implements onGeneriClickListener{
	
    private static final String ARG_POSITION = "position";
    private int position;
	/**
	 * Stores position in the argument bundle, which onCreate reads back; creating the fragment any
	 * other way leaves getArguments null.
	 */
	public static FragmentPayCharge newInstance(int position) {
		FragmentPayCharge f = new FragmentPayCharge();
		Bundle b = new Bundle();
	    b.putInt(ARG_POSITION, position);
	    f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with no parent; the item container and button sizes are set in code in
		// onActivityCreated.
		return inflater.inflate(R.layout.fragment_pay_charge, null);
	}
	
	private LinearLayout layoutChargeItem = null;
	
	private Button btnPayCharge1000 = null;
	private Button btnPayCharge2000 = null;
	private Button btnPayCharge4000 = null;
	
	private TextView txtPayChargeVoteCount = null;
	private TextView txtPayChargeUseCount = null;
	private TextView txtPayChargeNotice = null;
	
	private Listener listener = null;
	private NetworkError network = null;
	private NetworkError network2 = null;
	private AQuery AjaxQuery = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;
	
	/**
	 * View id of the last clicked charge button, kept so next2Listener can repeat the same status
	 * request after a network error.
	 */
	private int INT_Resorce = 0;
	
	/**
	 * Both prices default to 1 when the preference is missing, so their buttons stay visible; a
	 * stored value of 0 or less hides the button.
	 */
	private int INT_Price2000 = 1;
	private int INT_Price4000 = 1;
	
	/*
	 * Json 정보 처리를 위한 변수
	 */
	private int INT_Result = 0;
	private String STR_Message = null;
	private String STR_UserPoint = null;
	private String STR_DayVoteCount = null;
	private String STR_UserInfoSeq = null;
	private String STR_OrderNumber = null;
	private String STR_SKU = null;
	private String STR_Token = null;
	private String STR_SeasonDataFlag = null;
	private String STR_SeasonDataMsg = null;
	private String STR_SeasonPopupList = null;
	private String STR_PopupList = null;
	
	/*
	 * Instance refreshed by setCurrentView
	 */
	 private static FragmentPayCharge self = null;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		btnPayCharge1000 = (Button)getView().findViewById(R.id.btnPayCharge1000);
		btnPayCharge2000 = (Button)getView().findViewById(R.id.btnPayCharge2000);
		btnPayCharge4000 = (Button)getView().findViewById(R.id.btnPayCharge4000);

		layoutChargeItem = (LinearLayout)getView().findViewById(R.id.layoutChargeItem);
		
		txtPayChargeVoteCount = (TextView)getView().findViewById(R.id.txtPayChargeVoteCount);
		txtPayChargeUseCount = (TextView)getView().findViewById(R.id.txtPayChargeUseCount);
		txtPayChargeNotice = (TextView)getView().findViewById(R.id.txtPayChargeNotice);

		// pref is assigned only here and is read by onResume and by both requests, which therefore
		// depend on this method having run.
		pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
		INT_Price2000 = pref.getInt(getString(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_PRICE_2000), 1);
		INT_Price4000 = pref.getInt(getString(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_PRICE_4000), 1);
		STR_PopupList = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_MESSAGE), null);
		
		listener = new Listener(getActivity(), this, null);
		network = new NetworkError(getActivity());
		network2 = new NetworkError(getActivity());
		progress = new CustomProgress(getActivity());
		AjaxQuery = new AQuery(getActivity());
		
		// Each NetworkError gets its own retry hook: network repeats the point request and
		// network2 repeats the charge-status request.
		network.setNextReconnectListener(nextListener);
		network2.setNextReconnectListener(next2Listener);
		
		// Sets the static instance that setCurrentView calls into.
		self = this;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		int deviceWidth = displayMetrics.widthPixels;
		
		// Base button size of 680 x 196 dp in pixels. At density 2.0 this is 1360 x 392 px, and a
		// 1080 px wide screen halves it to 680 x 196 px.
		int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 680, getResources().getDisplayMetrics());
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 196, getResources().getDisplayMetrics());
		
		int dip_width = 0;
		int dip_height = 0;
		
		// On screens 480 px wide or less the factor is 0.44 instead of one half; at density 1.0
		// that gives (int)299.2 = 299 by (int)86.24 = 86 px.
		if(deviceWidth>480){
			dip_width = width/2;
			dip_height = height/2;
		}else{
			dip_width = (int)(width * 0.44);
			dip_height = (int)(height * 0.44);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(dip_width, dip_height);
		
		// All three buttons share one params object, so each gets the same size and the same 5 dp
		// gap below it.
		paramsImage.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		
		layoutChargeItem.setLayoutParams(params);
		layoutChargeItem.setOrientation(LinearLayout.VERTICAL);
		layoutChargeItem.setGravity(Gravity.CENTER);
		
		btnPayCharge1000.setLayoutParams(paramsImage);
		btnPayCharge2000.setLayoutParams(paramsImage);
		btnPayCharge4000.setLayoutParams(paramsImage);
		
		// Clears the container and re-adds the three buttons in a fixed order, so the vertical,
		// centred list holds only them.
		layoutChargeItem.removeAllViews();
		
		layoutChargeItem.addView(btnPayCharge1000);
		layoutChargeItem.addView(btnPayCharge2000);
		layoutChargeItem.addView(btnPayCharge4000);
		
		if(INT_Price2000>0){
			btnPayCharge2000.setVisibility(View.VISIBLE);
		}else{
			btnPayCharge2000.setVisibility(View.GONE);
		}
		
		if(INT_Price4000>0){
			btnPayCharge4000.setVisibility(View.VISIBLE);
		}else{
			btnPayCharge4000.setVisibility(View.GONE);
		}
		
		btnPayCharge1000.setOnClickListener(listener.mClickListener);
		btnPayCharge2000.setOnClickListener(listener.mClickListener);
		btnPayCharge4000.setOnClickListener(listener.mClickListener);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-read on every resume with "0" as the default; the status callback treats "0" as not
		// logged in.
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "0");
		
		AsyncViewUserPointJson();
	}

	@Override
	public void setGenericClickListener(int type, int position){
		// The type is the clicked view id; the position argument is not used.
		INT_Resorce = type;
		AsyncViewChargeShowYNJson(INT_Resorce);
	}
	
	/**
	 * Passes the JSON text to Base64Des.EncDes only when the object has at least one key. An empty
	 * object, an exception or a null result all give an empty string, so the status request, whose
	 * object is empty, always sends enc as "".
	 */
	public String postData(JSONObject JsonValue){
		String enc = null;
		try {
			if(JsonValue.length()>0){
				enc = Base64Des.EncDes(getActivity(), JsonValue.toString());
			}
		} catch (Exception e) {
		}
		if(enc==null){
			enc = "";
		}
		return enc;
	}
	
	private SharedPreferences pref = null;
	
	/**
	 * Closes the login-required dialog and opens ActivityLogin.
	 */
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			AlertDialog.dismiss();
			startActivity(new Intent(getActivity(), ActivityLogin.class));
		}
	};
	
	onNextDefinitionListener nextListener = new onNextDefinitionListener(){
		@Override
		public void setReconnectNextListener(){
			AsyncViewUserPointJson();
		}
	};
	
	onNextDefinitionListener next2Listener = new onNextDefinitionListener(){
		@Override
		public void setReconnectNextListener(){
			AsyncViewChargeShowYNJson(INT_Resorce);
		}
	};
	
	/**
	 * Asks the server for the current user's points, sending UserInfoSeq and Award "1" as the
	 * single enc form field.
	 */
	public void AsyncViewUserPointJson(){
		try {
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("UserInfoSeq", STR_UserInfoSeq);
			jsonValue.put("Award", "1");
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address+getString(R.string.Function_ViewUserPoint);
			
			String enc = postData(jsonValue);
			
			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			
			LogMessage.LogDebug("nh", "enc : "+enc);
			
			// The progress indicator is ended first thing in the callback, before the isAdded
			// check, so it is closed even when the fragment has been detached.
			progress.setStartProgress();
            AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status){
                    progress.setEndProgress();
                    // getString, pref and the views need an attached fragment, so a late response
                    // is dropped.
                    if(!isAdded()){
                    	return;
                    }
                    if(json!=null){
        				// Cleared first so that a non-100 result or a parse error leaves it null,
        				// and the views and stored count stay unchanged.
        				STR_UserPoint = null;
        				try{
        					INT_Result = json.getInt("Result");
        					STR_Message = json.getString("Message");
        					if(INT_Result==100){
        						// Data is a JSON string whose first element is an array of row
        						// objects; the loop keeps the last row. For example,
        						// [[{"Point":"30","DayVoteCount":"2"}]] gives a point of "30" and
        						// a day count of "2".
        						JSONArray jaDataColumn = (JSONArray)new JSONArray(json.getString("Data")).get(0);
        						
        						for(int j=0;j<jaDataColumn.length();j++){
        							JSONObject joData = (JSONObject)jaDataColumn.get(j);
        							STR_UserPoint = joData.getString("Point");
        							STR_DayVoteCount = joData.getString("DayVoteCount");
        						}
        					}
        				}catch(JSONException e){
        					LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
        				}
        				
        				if(STR_UserPoint!=null){
        					// The point is stored under the user vote count key with commit, which
        					// writes synchronously, and then both labels are filled from string
        					// formats.
        					SharedPreferences.Editor prefEdit = pref.edit();
        					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserPoint);
        					prefEdit.commit();
        					
        					txtPayChargeVoteCount.setText(getString(R.string.txt_vote_use_detail_point, STR_UserPoint));
        					txtPayChargeUseCount.setText(getString(R.string.txt_vote_use_detail_use_count, STR_DayVoteCount));
        				}
        			}else{
        				// A null response means the request failed; the NetworkError then drives
        				// the retry through nextListener.
        				network.setNetworkErrorCode(0);
        			}
                }
            });
		} catch (JSONException e1) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : "+e1.toString());
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; the callback reads this final copy.
	 */
	public void AsyncViewChargeShowYNJson(final int INT_Resorce){
		JSONObject jsonValue = new JSONObject();

		String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
		String url = Service_Address+getString(R.string.Function_ViewChargeShowYN);
		
		String enc = postData(jsonValue);
		
		Map<String, String> sendData = new HashMap<String, String>();
		sendData.put("enc", enc);
		
		LogMessage.LogDebug("nh", "enc : "+enc);
		
		progress.setStartProgress();
        AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status){
                progress.setEndProgress();
                if(!isAdded()){
                	return;
                }
                if(json!=null){
    				// Reset so that any result other than a parsed "Y" or "N" falls through
    				// without a dialog or a new screen.
    				STR_SeasonDataFlag = null;
    				try{
    					INT_Result = json.getInt("Result");
    					STR_Message = json.getString("Message");
    					if(INT_Result==100){
    						JSONArray jaDataColumn = (JSONArray)new JSONArray(json.getString("Data")).get(0);
    						
    						for(int j=0;j<jaDataColumn.length();j++){
    							JSONObject joData = (JSONObject)jaDataColumn.get(j);
    							STR_SeasonDataFlag = joData.getString("Type");
    							STR_SeasonDataMsg = joData.getString("Msg");
    							STR_SeasonPopupList = joData.getString("PopupList");
    						}
    					}
    				}catch(JSONException e){
    					LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
    				}
    				
    				if(STR_SeasonDataFlag!=null && STR_SeasonDataFlag.equals("Y")){
    					// "0" is the default user sequence from onResume, so a login prompt is
    					// shown instead of the charge screen.
    					if(STR_UserInfoSeq.equals("0")){
    						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
    						if(!AlertDialog.isShowing()){
    							AlertDialog.show();
    						}
    					}else{
    						// Maps the clicked button to SKU_POSITION 0, 1 or 2 and passes the
    						// server's popup list along; any other id does nothing.
    						switch(INT_Resorce){
    							case R.id.btnPayCharge1000:
									Intent intent0 = new Intent(getActivity(), ActivityChargeList.class);
									intent0.putExtra("SKU_POSITION", 0);
									intent0.putExtra("SKU_POPUP_LIST", STR_SeasonPopupList);
									startActivity(intent0);
    								break;
    							case R.id.btnPayCharge2000:
									Intent intent1 = new Intent(getActivity(), ActivityChargeList.class);
									intent1.putExtra("SKU_POSITION", 1);
									intent1.putExtra("SKU_POPUP_LIST", STR_SeasonPopupList);
									startActivity(intent1);
    								break;
    							case R.id.btnPayCharge4000:
									Intent intent2 = new Intent(getActivity(), ActivityChargeList.class);
									intent2.putExtra("SKU_POSITION", 2);
									intent2.putExtra("SKU_POPUP_LIST", STR_SeasonPopupList);
									startActivity(intent2);
    								break;
    						}
    					}
        			}else if(STR_SeasonDataFlag!=null && STR_SeasonDataFlag.equals("N")){
        				// The server's message is parsed as HTML and shown as plain text. The
        				// dialog is handed to listener through setCustomAlert, and its OK button
        				// uses listener.mOKClickListener.
        				AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_SeasonDataMsg).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
        				listener.setCustomAlert(AlertDialog);
        				if(!AlertDialog.isShowing()){
    						AlertDialog.show();
    					}
        			}
    			}else{
    				// A failed status request is reported to network2, whose retry calls
    				// next2Listener with the stored button id.
    				network2.setNetworkErrorCode(0);
    			}
            }
        });
	}
	
	/**
	 * Refreshes the points on the instance last set in onActivityCreated; the position argument is
	 * not used.
	 */
	public static void setCurrentView(int position){
		self.AsyncViewUserPointJson();
	}
	
}
