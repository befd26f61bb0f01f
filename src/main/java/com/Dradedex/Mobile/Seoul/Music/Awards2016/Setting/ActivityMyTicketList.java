/*
 * Shows the user's ticket history and ticket total, both fetched from a server. onCreate binds the
 * views and reads the user sequence and service address from shared preferences. It then calls
 * AsyncListTicketHistoryJson, which posts the user id as an encrypted "enc" field and fills the
 * shared ArrayColumn list and STR_GetTicket from the JSON reply. A null reply goes to
 * NetworkError, whose reconnect listener runs the same request again. Tapping the back layout
 * finishes the activity.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyTicketList extends Activity implements onGeneriClickListener{
	private ListView listMyTicket			= null;
	private TextView txtMyTicketCount 		= null;
	private TextView txtListError			= null;
	
	private LinearLayout layoutMyTicketListBack 	= null;
	
	private Listener listener				= null;
	private NetworkError network			= null;
	private AQuery AjaxQuery 				= null;
	private CustomProgress progress 		= null;
	private CustomAlertDialog AlertDialog	= null;
	
	private AdapterMyTicketList adapter 					= null;
	private ArrayList<MyTicketLogColumn> ArrayColumn	= null;
	
	private int INT_Result 		= 0;
	private String STR_Message	= null;
	
	/**
	 * Starts at "0" so setMyTicketCount still has a parseable number when the reply holds no
	 * ticket rows; any value stored here must parse as an integer or Integer.parseInt throws.
	 */
	private String STR_GetTicket				= "0";
	private String STR_SeatUrl 					= null;
	private String STR_UserInfoSeq 				= null;
	private String STR_UserPoint 				= null;
	private String STR_DayVoteCount 			= null;
	
	private boolean BOOL_Duplite_Dialog 		= false;
	private boolean BOOL_Duplite_Dialog_Image	= false;
	
	private SharedPreferences pref				= null;
	
	/**
	 * Retries the history request after a network error. Each successful reply appends rows to
	 * ArrayColumn rather than replacing them.
	 */
	onNextDefinitionListener nextListener 			= new onNextDefinitionListener() {			
			@Override
			public void setReconnectNextListener() {
				AsyncListTicketHistoryJson();
			}
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ticket_list);
		
		txtMyTicketCount = (TextView)findViewById(R.id.txtMyTicketCount);
		txtListError = (TextView)findViewById(R.id.txtListError);
		 
		// This same list instance is handed to the adapter, and the callback adds to it in place,
		// so it must not be reassigned.
		ArrayColumn = new ArrayList<MyTicketLogColumn>();
		
		adapter = new AdapterMyTicketList(this,R.layout.adapter_my_ticket_list, ArrayColumn);
		listMyTicket = (ListView)findViewById(R.id.listMyTicket);
		layoutMyTicketListBack = (LinearLayout)findViewById(R.id.layoutMyTicketListBack);
		layoutMyTicketListBack.setOnClickListener(mClickListener);
		
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE); 
		// Null when no user sequence is stored. JSONObject.put with a null value removes the key,
		// so the payload is then empty and postData sends "".
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
		
		listener = new Listener(this, this, null);
		network = new NetworkError(this);
		progress = new CustomProgress(this);
		AjaxQuery = new AQuery(this);
		
		// Registered before the first request so that a failure on that request can already
		// trigger a retry.
		network.setNextReconnectListener(nextListener);
		
		AsyncListTicketHistoryJson();
	}

	@Override
	public void setGenericClickListener(int type, int position) {
		
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layoutMyTicketListBack:
				finish();
				break;			
			default:
				break;
			}
		}
	};
	
	public void setMyTicketCount(String STR_GetTicket){
		// The ticket string is parsed and passed to a format resource; for example, "3" formats
		// the count text with the integer 3.
		txtMyTicketCount.setText(getString(R.string.txt_event_friends_ticket_count_vlaue,Integer.parseInt(STR_GetTicket)));
	}
	
	/**
	 * A null message hides the error text; any other value shows it.
	 */
	public void setListMessage(String Message){
		if(Message == null){
			txtListError.setVisibility(View.GONE);
		} else {
			txtListError.setText(Message);
			txtListError.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the JSON text encrypted by Base64Des, or "" when the object is empty or encryption
	 * throws, so the "enc" field is never null.
	 */
	public String postData(JSONObject JsonValue){
		String enc = null;
	    try {
	    	if(JsonValue.length() > 0)
	    		enc = Base64Des.EncDes(this,JsonValue.toString());
	    } catch (Exception e) { }
	    
	    if(enc == null){
	    	enc = "";
	    }
	    return enc;
	}

	public void AsyncListTicketHistoryJson(){
		try {
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("UserInfoSeq", STR_UserInfoSeq);
			
			// If no address is stored, string concatenation makes the URL begin with "null".
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_ListTicketHistory);
			String enc = postData(jsonValue);
			
			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			
			LogMessage.LogDebug("nh", "enc : " + enc);
			
			progress.setStartProgress();
			// The progress indicator started above is ended first in the callback, on both the
			// success path and the error path.
			AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					progress.setEndProgress();
					
					if(json != null){
						
						try {
							INT_Result 	 = json.getInt("Result");
							STR_Message = json.getString("Message");
							// "Data" is a string holding an array of two arrays: ticket log rows
							// with DT, Title and Count, then rows carrying GetTicket. A
							// JSONException at any step stops parsing but keeps the rows already
							// added. The list and the count below are still updated.
							JSONArray jaData = new JSONArray(json.getString("Data"));
							JSONArray jaDataColumn01 = (JSONArray)jaData.get(0);
							JSONArray jaDataColumn02 = (JSONArray)jaData.get(1);
							
							for (int j = 0; j < jaDataColumn01.length(); j++) {
								JSONObject joData = (JSONObject) jaDataColumn01.get(j);
								ArrayColumn.add(new MyTicketLogColumn(
										joData.getString("DT"),
										joData.getString("Title"),
										joData.getString("Count")));
							}
							
							for (int j = 0; j < jaDataColumn02.length(); j++) {
								JSONObject joData = (JSONObject) jaDataColumn02.get(j);
								// Each row overwrites the last, so only the final row's value is
								// shown; rows "2" then "5" display 5.
								STR_GetTicket = joData.getString("GetTicket");
							}
							
						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						}
						
						// The adapter is attached only once a reply arrives, so the list stays
						// empty until then.
						listMyTicket.setAdapter(adapter);
						
						// With no rows, a fixed "no entries" resource text is shown in place of
						// the list.
						if(ArrayColumn.size() < 1){
							txtListError.setVisibility(View.VISIBLE);
							txtListError.setText(getString(R.string.txt_setting_list_null));
						} else 
							txtListError.setVisibility(View.GONE);
						
						setMyTicketCount(STR_GetTicket);
					} else { network.setNetworkErrorCode(0); }
				}});
		} catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
		}
   	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
