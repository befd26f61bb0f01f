/*
 * Shows one vote candidate's detail screen and lets the user vote for it, keeping the shown point
 * balance and daily vote count in step with the server. onCreate fills the views from Intent
 * extras and immediately calls AsyncViewUserPointJson; tapping the vote area calls
 * AsyncUpdateVoteJson. Both requests encode their JSON body through postData into a single "enc"
 * form field, post it to the address saved in shared preferences, and on reply store the point in
 * preferences and refresh the two counter views. A null reply goes to a NetworkError instance
 * whose reconnect listener reruns the same request. Depending on result code and message, a vote
 * reply may open a CustomAlertDialog, and BOOL_Duplite_Dialog keeps the result-code dialogs from
 * stacking.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMajorVoteListDetail extends Activity implements onGeneriClickListener{
	
	private ImageView imgVoteUseDetailContents = null;
	private TextView txtPagerTitle = null;
	private TextView txtVoteUseDetailName = null;
	private TextView txtVoteUseDetailTitle = null;
	private TextView txtVoteUseDetailRangk = null;
	private TextView txtVoteUseDetailVoteCount = null;
	private TextView txtVoteUseDetailDayUseCount = null;
	private TextView txtVoteUseDetailVotePercent = null;
	private TextView txtVoteUseRewardsContents = null;
	private TextView txtVoteUseHowToIntroducttionDate = null;
	private LinearLayout layoutVoteUseDetail = null;
	private LinearLayout layoutVoteListDetailPrev = null;
	private Button btnVoteListGuide = null;
	
	private Listener listener = null;
	/**
	 * Two separate NetworkError instances, so each can carry its own reconnect listener: network
	 * reruns the point lookup, network2 reruns the vote.
	 */
	private NetworkError network = null;
	private NetworkError network2 = null;
	private AQuery AjaxQuery = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog =null;
	
	/**
	 * Rank from the Intent extra; 0 when the extra is absent, which then appears as rank 0 in the
	 * label.
	 */
	private int INT_Rank = 0;
	/**
	 * Result code and message of the latest reply; both callbacks write these same fields, so a
	 * reply that fails to parse before they are read leaves the previous reply's values in place.
	 */
	private int INT_Result = 0;

	private String STR_Message = null;
	private String STR_Address = null;
	/**
	 * Candidate sequence from the Intent; sent as CandidateSeq when voting and appended to the
	 * drawable name used for the candidate image.
	 */
	private String STR_Seq = null;
	private String STR_Award = null;
	private String STR_Name_KOR = null;
	private String STR_TitleName_KOR = null;
	private String STR_VotePercent = null;
	private String STR_UserInfoSeq = null;
	/**
	 * Latest point balance and daily vote count parsed from either reply; they stay null until a
	 * reply with a readable Data array arrives, and the text views show whatever they hold.
	 */
	private String STR_UserPoint = null;
	private String STR_DayVoteCount = null;
	private String STR_Rank = null;
	private String STR_UserRank = null;
	private String STR_TransVotePercent = null;
	
	/**
	 * True while a dialog from the 100, 84 or 81 branches is showing; set just before show() and
	 * cleared only by the dismiss and cancel listeners, so a reply arriving meanwhile builds a
	 * dialog but does not show it.
	 */
	private boolean BOOL_Duplite_Dialog = false;
	
	private SharedPreferences pref = null;
	
	/**
	 * Reconnect hook for network: reruns the point lookup after a null reply.
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			AsyncViewUserPointJson();
		}
	};
	/**
	 * Reconnect hook for network2: resends the same vote.
	 */
	onNextDefinitionListener next2Listener = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			AsyncUpdateVoteJson();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_list_detail);
		
		imgVoteUseDetailContents = (ImageView) findViewById(R.id.imgVoteUseDetailContents);
		btnVoteListGuide = (Button) findViewById(R.id.btnVoteListGuide);		
		txtPagerTitle = (TextView) findViewById(R.id.txtPagerTitle);
		txtVoteUseDetailName = (TextView) findViewById(R.id.txtVoteUseDetailName);
		txtVoteUseDetailTitle = (TextView) findViewById(R.id.txtVoteUseDetailTitle);
		txtVoteUseDetailRangk = (TextView) findViewById(R.id.txtVoteUseDetailRangk);
		txtVoteUseDetailVotePercent = (TextView) findViewById(R.id.txtVoteUseDetailVotePercent);
		txtVoteUseDetailVoteCount = (TextView) findViewById(R.id.txtVoteUseDetailVoteCount);
		txtVoteUseDetailDayUseCount = (TextView) findViewById(R.id.txtVoteUseDetailDayUseCount);
		txtVoteUseRewardsContents = (TextView) findViewById(R.id.txtVoteUseRewardsContents);
		txtVoteUseHowToIntroducttionDate = (TextView) findViewById(R.id.txtVoteUseHowToIntroducttionDate);
		layoutVoteUseDetail = (LinearLayout) findViewById(R.id.layoutVoteUseDetail);
		layoutVoteListDetailPrev = (LinearLayout) findViewById(R.id.layoutVoteListDetailPrev);
		
		// Server address and user key come from the settings preferences; the request methods
		// reread the address on each call rather than using STR_Address.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
		STR_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
		
		listener = new Listener(this, this, null);
		network = new NetworkError(this);
		network2 = new NetworkError(this);
		progress = new CustomProgress(this);
		AjaxQuery = new AQuery(this);
		
		// Hooks are attached before the first request below, so a failure of that very first call
		// can already be retried.
		network.setNextReconnectListener(nextListener);
		network2.setNextReconnectListener(next2Listener);
		
		STR_Seq = getIntent().getStringExtra("Seq");
		STR_Award = getIntent().getStringExtra("Award");
		STR_Name_KOR = getIntent().getStringExtra("Name_KOR");
		STR_TitleName_KOR = getIntent().getStringExtra("TitleName_KOR");
		STR_VotePercent = getIntent().getStringExtra("VotePercent");
		INT_Rank = getIntent().getIntExtra("Rank", 0);
		
		// Type 1 uses the daily labels (current rank, today's vote share); any other value,
		// including a missing extra, uses the cumulative labels. Both build HTML with a grey label
		// and a red value, rendered through Html.fromHtml below.
		if(getIntent().getIntExtra("Type", 0) == 1){
			STR_Rank = "<font color = '#434343'>"+"현재 순위"+" : </font><font color = '#cd1200'>" + INT_Rank +"위</font>";
			STR_TransVotePercent = "<font color = '#434343'>"+"오늘 득표율"+" : </font><font color = '#cd1200'>" + STR_VotePercent +"%</font>";
		}else{
			STR_Rank = "<font color = '#434343'>"+"누적 순위"+" : </font><font color = '#cd1200'>" + INT_Rank +"위</font>";
			STR_TransVotePercent = "<font color = '#434343'>"+"누적 득표율"+" : </font><font color = '#cd1200'>" + STR_VotePercent +"%</font>";
		}
		
		
		txtVoteUseHowToIntroducttionDate.setText(getString(R.string.txt_vote_use_how_to_use_introduction_column_05));
		txtVoteUseDetailName.setText(STR_Name_KOR);
		txtVoteUseDetailTitle.setText(STR_TitleName_KOR);
		txtVoteUseDetailRangk.setText(Html.fromHtml(STR_Rank));
		txtVoteUseDetailVotePercent.setText(Html.fromHtml(STR_TransVotePercent));
		txtVoteUseRewardsContents.setText(Html.fromHtml(getString(R.string.txt_vote_use_rewards_how_to_use_introduction_column_contents)));
		txtPagerTitle.setText(getString(R.string.title_marger_vote_list_activity));
		
		// Placeholder first, then the candidate image: with Seq "12" the lookup is for drawable
		// film_2015_12. getIdentifier returns 0 when no such drawable exists, and
		// setBackgroundResource(0) clears the background, which the null check below turns into
		// the default thumbnail; the catch covers a lookup that throws.
		imgVoteUseDetailContents.setBackgroundResource(R.drawable.test1);
		try {
			imgVoteUseDetailContents.setBackgroundResource(getResources().getIdentifier(
	    			"@drawable/film_2015_"+STR_Seq, "drawable", getPackageName()));
			
		} catch (Exception e) {
			imgVoteUseDetailContents.setBackgroundResource(R.drawable.default_thumbnail);
		}
		if(imgVoteUseDetailContents.getBackground()==null){
			imgVoteUseDetailContents.setBackgroundResource(R.drawable.default_thumbnail);
		}
		
		layoutVoteUseDetail.setOnClickListener(listener.mClickListener);
		layoutVoteListDetailPrev.setOnClickListener(listener.mClickListener);
		btnVoteListGuide.setOnClickListener(listener.mClickListener);
		
		// Loads the current point balance and daily vote count as soon as the screen opens.
		AsyncViewUserPointJson();
	}
	
	@Override
	public void setGenericClickListener(int mResIds, int position) {
		switch(mResIds){
		
		case R.id.layoutVoteUseDetail:
			AsyncUpdateVoteJson();
			break;
		case R.id.layoutVoteListDetailPrev:
			finish();
			break;
		case R.id.btnVoteListGuide:
			Intent mIntent = new Intent(this,ActivityWebview.class);
			mIntent.putExtra("TypeName", "Guide");
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * JSON 값을 암호화하여 전송용 문자열로 변환, 실패 시 빈 문자열 반환
	 * */
	public String postData(JSONObject JsonValue) {
		// Stays null when the object is empty or encryption throws; the exception is swallowed, so
		// callers always get a string, empty in both of those cases.
		String enc = null;
		
		try{
			if (JsonValue.length() > 0) {
				enc = Base64Des.EncDes(this, JsonValue.toString());
			}
		}catch(Exception e){
		}
		
		if(enc == null)
			enc = "";
		
		return enc;
	}
	
	/**
	 * 사용자 포인트 및 오늘 투표 수 조회
	 * */	
	public void AsyncViewUserPointJson(){
		try {
			JSONObject jsonValue = new JSONObject();	
			
			// JSONObject.put with a null value removes the key, so an unset user key leaves the
			// object empty and postData returns an empty enc.
			jsonValue.put("UserInfoSeq", STR_UserInfoSeq);
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			// URL is the saved address followed by the function path from string resources.
			String url = Service_Address + getString(R.string.Function_ViewUserPoint);
			
			String enc = postData(jsonValue);
			Map<String,String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			
			LogMessage.LogDebug("nh", "enc : " + enc);
			
			// The progress indicator opened here is closed first thing in the callback, whether or
			// not JSON came back.
			progress.setStartProgress();
			AjaxQuery.ajax(url,sendData,
					JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							progress.setEndProgress();
							if (json != null) {
								try {
									INT_Result = json.getInt("Result");
									STR_Message = json.getString("Message");

									if(INT_Result == 100){
										
										// Data is read only on result 100; it is a JSON array held
										// as a string whose first element is itself the array of
										// row objects. Each row overwrites both fields, so with
										// several rows the last one wins.
										JSONArray jaDataColumn = (JSONArray) new JSONArray(json.getString("Data")).get(0);										
														
                                        for(int j =0;j < jaDataColumn.length(); j++){
                                                
                                            JSONObject joData = (JSONObject) jaDataColumn.get(j);
                                            
                                            STR_UserPoint = joData.getString("Point");
                                            STR_DayVoteCount = joData.getString("DayVoteCount");
                                        }
									}
								} 
								catch(JSONException e) {
									LogMessage.LogDebug("ActivityIntro","JSONException : "+e.toString());
								}
								
								// Runs whatever the result code was, so on a non-100 reply the
								// previous point value is stored and shown again.
								SharedPreferences.Editor prefEdit = pref.edit();
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserPoint);
								prefEdit.commit();
								
								txtVoteUseDetailVoteCount.setText(getString(R.string.txt_vote_use_detail_point, STR_UserPoint));
								txtVoteUseDetailDayUseCount.setText(getString(R.string.txt_vote_use_detail_use_count,STR_DayVoteCount));

							} else {
								// No JSON came back; network's reconnect listener is nextListener,
								// which calls this method again.
								network.setNetworkErrorCode(0);
							}
						}

					});
		} catch(JSONException e) {
			LogMessage.LogDebug("ActivityIntro","JSONException : "+e.toString());
		}
	}
	
	/**
	 * 후보 투표 요청 후 결과 코드에 따라 알림 표시
	 * */		
	public void AsyncUpdateVoteJson(){
		try {
			JSONObject jsonValue = new JSONObject();	
			
			jsonValue.put("UserInfoSeq", STR_UserInfoSeq);
			// Unlike the point lookup, the vote body also carries CandidateSeq from the Intent.
			jsonValue.put("CandidateSeq", STR_Seq);
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_UpdateVote);
			
			String enc = postData(jsonValue);
			Map<String,String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			
			progress.setStartProgress();
			AjaxQuery.ajax(url,sendData,
					JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							progress.setEndProgress();
							if (json != null) {
								try {
									INT_Result = json.getInt("Result");
									STR_Message = json.getString("Message");
									
								    // Data is parsed regardless of the result code; if it is
								    // missing or malformed the JSONException is logged and the
								    // dialog choice below still runs with the Result and Message
								    // already read.
								    JSONArray jaDataColumn = (JSONArray) new JSONArray(json.getString("Data")).get(0);										
														
	                                for(int j =0;j < jaDataColumn.length(); j++){
	                                                
	                                    JSONObject joData = (JSONObject) jaDataColumn.get(j);
	                                            
	                                    STR_UserPoint = joData.getString("Point");
	                                    STR_DayVoteCount = joData.getString("DayVoteCount");
	                                }

								} 
								catch(JSONException e) {
									LogMessage.LogDebug("ActivityIntro","JSONException : "+e.toString());
								}
								
								// 100 and 84 open the same two-button dialog whose continue button
								// votes again; 81 swaps that button for one that calls
								// Tab.setTabMove(2) and closes this screen; any other code shows a
								// one-button dialog unless the message is exactly "Success".
								if(INT_Result == 100){
									
									AlertDialog = new CustomAlertDialog(
											ActivityMajorVoteListDetail.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(STR_Message).toString(),
											getString(R.string.btn_vote_use_continue),
											getString(R.string.btn_custom_alert_close),
											mReConnectVoteClickListener,
											listener.mOKClickListener);

									listener.setCustomAlert(AlertDialog);
									// Dismiss and cancel both clear BOOL_Duplite_Dialog, so
									// however the dialog closes, the next result dialog can show.
									AlertDialog.setOnDismissListener(mDismissListener);
									AlertDialog.setOnCancelListener(mCancelListener);
									
									if(!BOOL_Duplite_Dialog){
										BOOL_Duplite_Dialog = true;
										AlertDialog.show();
									}
								}else if(INT_Result == 84){
									AlertDialog = new CustomAlertDialog(
											ActivityMajorVoteListDetail.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(STR_Message).toString(),
											getString(R.string.btn_vote_use_continue),
											getString(R.string.btn_custom_alert_close),
											mReConnectVoteClickListener,
											listener.mOKClickListener);

									listener.setCustomAlert(AlertDialog);
									AlertDialog.setOnDismissListener(mDismissListener);
									AlertDialog.setOnCancelListener(mCancelListener);
									
									if(!BOOL_Duplite_Dialog){
										BOOL_Duplite_Dialog = true;
										AlertDialog.show();
									}
								}else if(INT_Result == 81){
									
									AlertDialog = new CustomAlertDialog(
											ActivityMajorVoteListDetail.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(STR_Message).toString(),
											getString(R.string.btn_charge_recommend_charge_move),
											getString(R.string.btn_custom_alert_close),
											mMoveChargeClickListener,
											listener.mOKClickListener);

									listener.setCustomAlert(AlertDialog);
									AlertDialog.setOnDismissListener(mDismissListener);
									AlertDialog.setOnCancelListener(mCancelListener);
									
									if(!BOOL_Duplite_Dialog){
										BOOL_Duplite_Dialog = true;
										AlertDialog.show();
									}
								}else if(!STR_Message.equals("Success")){
									// This one-button dialog gets no dismiss or cancel listener
									// and does not touch BOOL_Duplite_Dialog; its guard checks
									// isShowing on the dialog just built.
									AlertDialog = new CustomAlertDialog(
											ActivityMajorVoteListDetail.this,
											getString(R.string.txt_custom_alert_title),
											Html.fromHtml(STR_Message).toString(),
											getString(R.string.btn_custom_alert_ok),
											listener.mOKClickListener);
										
										listener.setCustomAlert(AlertDialog);
										
										if(!AlertDialog.isShowing())
											AlertDialog.show();
								}
								
								// As in the point lookup, the point balance is saved and both
								// counters refreshed whatever the result code.
								SharedPreferences.Editor prefEdit = pref.edit();
								prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserPoint);
								prefEdit.commit();
								
								txtVoteUseDetailVoteCount.setText(getString(R.string.txt_vote_use_detail_point, STR_UserPoint));
								txtVoteUseDetailDayUseCount.setText(getString(R.string.txt_vote_use_detail_use_count,STR_DayVoteCount));

							} else {
								// Null reply: network2's reconnect listener, next2Listener,
								// resends the vote.
								network2.setNetworkErrorCode(0);
							}
						}

					});
		} catch(JSONException e) {
			LogMessage.LogDebug("ActivityIntro","JSONException : "+e.toString());
		}
	}
	
	
	/**
	 * Continue button: dismissing first fires mDismissListener, clearing the duplicate flag so the
	 * dialog for the new vote's reply can show.
	 */
	View.OnClickListener mReConnectVoteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			AsyncUpdateVoteJson();
		}
	};
	
	/**
	 * Button of the result 81 dialog: dismisses it, calls Tab.setTabMove(2) and closes this
	 * activity.
	 */
	View.OnClickListener mMoveChargeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
		    Tab.setTabMove(2);
		    finish();
		}
	};
	
	/**
	 * Resets the flag when the result dialog is dismissed by either of its buttons.
	 */
	DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface arg0) {
			BOOL_Duplite_Dialog = false;
		}
	};
	
	/**
	 * Cancel is reported through its own listener, so the flag is reset here as well.
	 */
	DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
			BOOL_Duplite_Dialog = false;
		}
	};
}
