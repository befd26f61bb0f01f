package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.brabelor.lib.BrabelorSession;
import com.nextapps.naswall.NASWall;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tnkfactory.ad.TnkSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 충전소 - 무료 충전 프래그먼트
 */
public class FragmentFreeCharge extends Fragment implements onGeneriClickListener {
    
    private static final String ARG_POSITION = "position";
	
	/*
	 * Local Method value Define
	 */
	private static FragmentFreeCharge self = null;
	private int position;
	private TextView txtFreeChargeVoteCount = null;
	private TextView txtFreeChargeUseCount = null;
	private TextView txtFreeChargeContents = null;
	private Button btnFreeChargeAdSync = null;
	private Button btnFreeChargeTapJoy = null;
	private Button btnFreeChargeNAS = null;
	private Button btnFreeChargeTNK = null;
	
	/*
     * Local Listener Class Define
     */
	private Listener listener = null;
	private static int status = 0;
	
	/*
     * Local Dialog value Define
     */
	private NetworkError network = null;
	private NetworkError network2 = null;
	private AQuery AjaxQuery = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;

	/*
	 * Response Json Object Define
	 */
	private int INT_Resorce = 0;
	private int INT_Result = 0;
	private String STR_Message = null;
	private String STR_UserPoint = null;
	private String STR_DayVoteCount = null;
	private String STR_UserInfoSeq = null;
	private String STR_SeasonDataFlag = null;
	private String STR_SeasonDataMsg = null;
	
	/*
	 * Tap joy Define
	 */
	private TJPlacement tapjoyPlacement = null;
	
	/*
     * Global value Define
     */
	private SharedPreferences pref = null;
	
    /*
     * New Instance Method
     */
	public static FragmentFreeCharge newInstance(int position) {
        FragmentFreeCharge f = new FragmentFreeCharge();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
// Setting Contents Layout Start
        return inflater.inflate(R.layout.fragment_free_charge, null);
// Setting Contents Layout End
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

// Setting Contents Symbol Start
		txtFreeChargeVoteCount = (TextView)getView().findViewById(R.id.txtFreeChargeVoteCount);
		txtFreeChargeUseCount = (TextView)getView().findViewById(R.id.txtFreeChargeUseCount);
		txtFreeChargeContents = (TextView)getView().findViewById(R.id.txtFreeChargeContents);
		btnFreeChargeAdSync = (Button)getView().findViewById(R.id.btnFreeChargeAdSync);
		btnFreeChargeTapJoy = (Button)getView().findViewById(R.id.btnFreeChargeTapJoy);
		btnFreeChargeNAS = (Button)getView().findViewById(R.id.btnFreeChargeNAS);
		btnFreeChargeTNK = (Button)getView().findViewById(R.id.btnFreeChargeTNK);
// Setting Contents Symbol End

// Setting Global Preferences value Define Start
		pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
// Setting Global Preferences value Define End
		
// Setting Listener Define Start
		listener = new Listener(getActivity(), this, null);
// Setting Listener Define End
		
// Setting Network Error Handling Define Start
		network = new NetworkError(getActivity());
		network2 = new NetworkError(getActivity());
		progress = new CustomProgress(getActivity());
		AjaxQuery = new AQuery(getActivity());
// Setting Network Error Handling Define End

// Setting NAS Init Start
		NASWall.init(getActivity(), false);
// Setting NAS Init End
		
// Setting Listener Define Start
		network.setNextReconnectListener(nextListener);
		network2.setNextReconnectListener(next2Listener);
		self = this;
// Setting Listener Define End
		
// Setting Listener Define Start
		btnFreeChargeAdSync.setOnClickListener(listener.mClickListener);
		btnFreeChargeTapJoy.setOnClickListener(listener.mClickListener);
		btnFreeChargeNAS.setOnClickListener(listener.mClickListener);
		btnFreeChargeTNK.setOnClickListener(listener.mClickListener);
// Setting Listener Define End
	}
	
	/*
	 * Activity Resume Method
	 */
	@Override
	public void onResume() {
		super.onResume();
		
// Get UserInfo Seq Start
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "0");
// Get UserInfo Seq End

// Network Connect Start
		AsyncViewUserPointJson();
		
		/*---------------------------ADSYNC[S]---------------------------*/
		/*----------사용자 ID(SEQ)를 세팅해주세요----------*/
		BrabelorSession.setMarket("google");
		BrabelorSession.setUserId(STR_UserInfoSeq);
		BrabelorSession.readyAdsyncPopup(getActivity());
		/*---------------------------ADSYNC[E]---------------------------*/
		
		/*---------------------------TAP JOY[S]---------------------------*/
		/*----------Tap Joy Server Connect Code Start----------*/
		/*----------사용자 ID(SEQ)를 세팅해주세요----------*/
		Tapjoy.connect(getActivity(), getString(R.string.TAP_JOY_SDK_KEY), null, mTJConnectListener);
		Tapjoy.setDebugEnabled(true);
		Tapjoy.setUserID(STR_UserInfoSeq);
		Tapjoy.setUserCohortVariable(1, STR_UserInfoSeq);
		Tapjoy.setUserLevel(1);
		/*----------Tap Joy Server Connect Code End----------*/
		/*---------------------------TAP JOY[E]---------------------------*/
		
// Network Connect End
	}
    
	@Override
	public void onStart() {
		super.onStart();

        /*---------------------------TAP JOY[S]---------------------------*/
		Tapjoy.onActivityStart(getActivity());
        /*---------------------------TAP JOY[E]---------------------------*/
	}

	@Override
	public void onStop() {
		/*---------------------------TAP JOY[S]---------------------------*/
		Tapjoy.onActivityStop(getActivity());
		/*---------------------------TAP JOY[E]---------------------------*/
		super.onStop();
	}

	// Next Action Click Handler Event
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			startActivity(new Intent(getActivity(), ActivityLogin.class));
		}	
	};
	
	// Next Action Click Handler Event
	View.OnClickListener mTapJoyNextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			startActivity(new Intent(getActivity(), ActivityLogin.class));
		}
	};
	
	/*
     * Tap joy Define Start
     */
	TJPlacementListener placementListener = new TJPlacementListener() {
		@Override
		public void onRequestSuccess(TJPlacement placement) {
			
			LogMessage.LogDebug("nh", "onRequestSuccess : " + placement.getName());
			
			// this is called when the request was successfully sent to the server.  this does not
			// indicate whether there is content available or not for your placement
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			// our server returned an error, or the content for this placement id hasn't yet downloaded
			// inspect the message param for more info
			LogMessage.LogDebug("nh", "onRequestFailure : " + error.message);
		}

		@Override
		public void onContentReady(TJPlacement placement) {
			
			LogMessage.LogDebug("nh", "onContentReady placement : " + placement.getName());
			
			// the requested content is ready to be shown to the user
			STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "0");
			Tapjoy.setUserID(STR_UserInfoSeq);
			
			if (tapjoyPlacement.isContentReady()) {
				tapjoyPlacement.showContent();	
			} else {
				// handle situation where there is no content to show, or it has not yet downloaded
				LogMessage.ToastMessageShort(getActivity(), "", "handle situation where there is no content to show, or it has not yet downloaded");
			}
			
			progress.setEndProgress();
		}

		@Override
		public void onContentShow(TJPlacement placement) {
			LogMessage.LogDebug("nh", "onContentShow placement : " + placement.getName());
		}

		@Override
		public void onContentDismiss(TJPlacement placement) {
		}

		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
		}

		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
		}
	};
	
	TJConnectListener mTJConnectListener = new TJConnectListener() {
		@Override
		public void onConnectFailure() {
			LogMessage.LogDebug("nh", "onConnectFailure");
		}

		@Override
		public void onConnectSuccess() {
			LogMessage.LogDebug("nh", "onConnectSuccess");
		}
	};
	
	/*---------------------------ADSYNC[S]---------------------------*/
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// here do something with the status ...
			// >0 is success,
			// <0 fail and you don't need any retry
			status = msg.getData().getInt("status");
			ToastValue(status);

		}

		/**
		 * 성공/실패 여부 Toast 메시지
		 * @param status
		 */
		private void ToastValue(int status){
			String msg;
			if (status > 0){
				msg = "실행형 앱 실행 중";
				LogMessage.ToastMessageLong(getActivity(), "", msg);
			} else {
				msg = "게시 상태 조회오류";
				LogMessage.ToastMessageLong(getActivity(), "", msg);
			}
		}
	};
	/*---------------------------ADSYNC[E]---------------------------*/
	/*
     * Tap joy Define End
     */
	
	/*
     * Next Event Define Start
     */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
// Recall Network Connect Start
			AsyncViewUserPointJson();
// Recall Network Connect End
		}
    };
    onNextDefinitionListener next2Listener = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
// Recall Network Connect Start
			AsyncViewChargeShowYNJson(INT_Resorce);
// Recall Network Connect End
		}
    };
	/*
     * Next Event Define End
     */
    
    /**
     * 충전 버튼 클릭 - 충전 쇼 가능여부 조회
     */
    @Override
    public void setGenericClickListener(int type, int position) {
    	INT_Resorce = type;
    	AsyncViewChargeShowYNJson(INT_Resorce);
    }
    
    /**
	 * 요청 JSON을 Base64Des로 암호화한다
	 * @param JsonValue
	 * @return
	 */
	public String postData(final JSONObject JsonValue) {
		String enc = null;
		
		try {
			if (JsonValue.length() > 0) {
				enc = Base64Des.EncDes(getActivity(), JsonValue.toString());
			} else {
				enc = null;
			}
		} catch (Exception e) {
			enc = null;
		}
		
		if (enc == null) {
			enc = "";
		}
		
		return enc;
	}
    
    /**
     * 유저 포인트 조회 - 네트워카 통신
     */
    @SuppressWarnings("unchecked")
	public void AsyncViewUserPointJson() {
    	try {
// Define JsonValue Property Start
			JSONObject jsonValue = new JSONObject();
    		jsonValue.put("UserInfoSeq", STR_UserInfoSeq);
    		jsonValue.put("Award", "1");
// Define JsonValue Property End
    		
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_ViewUserPoint);
			
			// 요청 데이터 암호화
			String enc = postData(jsonValue);
			// 서버에 전달할 HTTPCient PostHeader Data Object 배열
			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			
			LogMessage.LogDebug("nh", "enc : " + enc);

			progress.setStartProgress();
			AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
		    	
		    	@Override
		    	public void callback(String url, JSONObject json, AjaxStatus status) {
		    		
		    		progress.setEndProgress();
		    		if (!isAdded()) {
		    			return;
		    		}
		    		
					if (json != null) {
						STR_UserPoint = null;
						try {
							//
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");
							//
							if (INT_Result == 100) {
								JSONArray jaData = new JSONArray(json.getString("Data"));
								JSONArray jaDataColumn = (JSONArray)jaData.get(0);
								for (int j=0;j<jaDataColumn.length();j++) {
									JSONObject joData = (JSONObject)jaDataColumn.get(j);
									//
									STR_UserPoint = joData.getString("Point");
									STR_DayVoteCount = joData.getString("DayVoteCount");
								}
							}
						} catch (JSONException e) {
							LogMessage.LogDebug("FragmentFreeCharge", "JSONException : " + e.toString());
						}
						
						if (STR_UserPoint != null) {
							SharedPreferences.Editor prefEdit = pref.edit();
							prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT), STR_UserPoint);
							prefEdit.commit();
							
							txtFreeChargeVoteCount.setText(getString(R.string.txt_vote_use_detail_point, STR_UserPoint));
							txtFreeChargeUseCount.setText(getString(R.string.txt_vote_use_detail_use_count, STR_DayVoteCount));
						}
					} else {
						// Notify Network Error
						network.setNetworkErrorCode(0);
					}
				}
			});
			
		} catch (JSONException e) {
			LogMessage.LogDebug("FragmentFreeCharge", "JSONException : " + e.toString());
		}
    }
    
    /**
     * 충전 쇼 가능여부 - 네트워카 통신
     * @param INT_Resorce
     */
    @SuppressWarnings("unchecked")
	public void AsyncViewChargeShowYNJson(final int INT_Resorce) {
    	// Define JsonValue Property Start
		JSONObject jsonValue = new JSONObject();
		// Define JsonValue Property End
		
		String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
		String url = Service_Address + getString(R.string.Function_ViewChargeShowYN);
		
		// 요청 데이터 암호화
		String enc = postData(jsonValue);
		// 서버에 전달할 HTTPCient PostHeader Data Object 배열
		Map<String, String> sendData = new HashMap<String, String>();
		sendData.put("enc", enc);
		
		LogMessage.LogDebug("nh", "enc : " + enc);

		progress.setStartProgress();
		AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
	    	
	    	@Override
	    	public void callback(String url, JSONObject json, AjaxStatus status) {
	    		
	    		progress.setEndProgress();
	    		if (!isAdded()) {
	    			return;
	    		}
	    		
				if (json != null) {
					STR_SeasonDataFlag = null;
					try {
						//
						INT_Result = json.getInt("Result");
						STR_Message = json.getString("Message");
						//
						if (INT_Result == 100) {
							JSONArray jaData = new JSONArray(json.getString("Data"));
							JSONArray jaDataColumn = (JSONArray)jaData.get(0);
							for (int i=0;i<jaDataColumn.length();i++) {
								JSONObject joData = (JSONObject)jaDataColumn.get(i);
								//
								STR_SeasonDataFlag = joData.getString("Type");
								STR_SeasonDataMsg = joData.getString("Msg");
							}
						}
					} catch (JSONException e) {
						LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
					}
					
					if (STR_SeasonDataFlag != null && STR_SeasonDataFlag.equals("Y")) {
						// 시즌 열림
						if (STR_UserInfoSeq.equals("0")) {
							// 로그인 필요
							AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), 
									getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
							if (!AlertDialog.isShowing())
								AlertDialog.show();
						} else {
							// 로그인 되어있음
							switch (INT_Resorce) {
							case R.id.btnFreeChargeAdSync:
								/*---------------------------ADSYNC[S]---------------------------*/
								BrabelorSession.showAdsyncList(getActivity(), getString(R.string.title_charge_activity));
								
								// 시작 시 실행형 정보를 저장하여 주면 됩니다.
								progress.setStartProgress();
								new Thread(){
									@Override
									public void run() {
										int status = BrabelorSession.appStarted(getActivity());
										Bundle bd = new Bundle();
										bd.putInt("status", status);

										Message msg = handler.obtainMessage();
										msg.setData(bd);

										handler.sendMessage(msg);
										
										progress.setEndProgress();
									}
								}.start();
								/*---------------------------ADSYNC[E]---------------------------*/
								break;
							case R.id.btnFreeChargeTapJoy:
								/*---------------------------TAP JOY[S]---------------------------*/
						        progress.setStartProgress();
						        // Create Tap joy Call
						        tapjoyPlacement = new TJPlacement(getActivity(), "PaekSangAward", placementListener);
						        tapjoyPlacement.requestContent();
						        /*---------------------------TAP JOY[E]---------------------------*/
								break;
							case R.id.btnFreeChargeNAS:
				                /*---------------------------NAS WALL[S]---------------------------*/
				                NASWall.open(getActivity(), STR_UserInfoSeq);
				                /*---------------------------NAS WALL[E]---------------------------*/
								break;
							case R.id.btnFreeChargeTNK:
								/*---------------------------TNK[S]---------------------------*/
			                    // 사용자 이름으로 유저 SEQ를 세팅
								TnkSession.setUserName(getActivity(), STR_UserInfoSeq);
			                    
								TnkSession.showAdList(getActivity(), getString(R.string.title_charge_activity));
								/*---------------------------TNK[E]---------------------------*/
								break;
							default:
								break;
							}
						}
						
					} else if (STR_SeasonDataFlag != null && STR_SeasonDataFlag.equals("N")) {
						// 시즌 대기
                		AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), 
                				Html.fromHtml(STR_SeasonDataMsg).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                		listener.setCustomAlert(AlertDialog);
						if (!AlertDialog.isShowing())
							AlertDialog.show();
					}
					
				} else {
					// Notify Network Error
					network2.setNetworkErrorCode(0);
				}
			}
		});
    }

    public static void setCurrentView(int position) {
		self.AsyncViewUserPointJson();
	}
}
