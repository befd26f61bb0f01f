/*
 * Shows one award category's candidates as a ranked list that can be pulled to refresh, and lets
 * the user switch between two sort modes. Each load puts the category number and sort code into a
 * JSON object and encrypts it through postData. It posts the result as the "enc" form field to a
 * URL made from the stored service address. The async callback then fills ArrayVoteColumn, which
 * the adapter shares, and either refreshes the list or shows an alert. Pulling, a spinner pick,
 * the sort button and the network reconnect callbacks all start a new load. Static fields hold the
 * most recently created instance, a callback listener and the current page index for callers that
 * have no instance.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ListYesterDayToTitle;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the sort button's clicks through setGenericClickListener, because this fragment is
 * handed to Listener as its owner.
 */
public class FragmentMajorVoteList extends Fragment implements onGeneriClickListener{

	/**
	 * Bundle key for the page index that newInstance stores. onCreate and AsyncListCandidateJson
	 * read it back.
	 */
	private static final String ARG_POSITION = "position";
	
	private int position;
	/**
	 * Reassigned in every instance's onCreate, so it points at the latest one created.
	 * setCurrentView dereferences it, so at least one instance must have been created first.
	 */
	private static FragmentMajorVoteList self;
	
	/**
	 * Of these callbacks, the shown code invokes only setDispalyTitleListener, from
	 * setCurrentView.
	 */
	public interface onVoteListListener {
		public void setOnTimerDdayListener(int Day, int Hour, int Minute);
		public void setOnTimerHourListener(int Hour, int Minute, int Second,String Type);
		public void setDispalyTitleListener(ArrayList<ListYesterDayToTitle> lists,int position);
	}
	
	/**
	 * Shared by all instances; whichever static setter runs last decides which listener is called.
	 */
	private static onVoteListListener staticTimerListener = null;
	
	/**
	 * Written by setCurrentView. AsyncListRefreshCandidateJson sends it plus one as the award
	 * number.
	 */
	private static int INT_Current_Position = 0;
	
	//UI 리스트뷰 선언 부분
	private PullToRefreshListView mPullRefreshListView = null;			//Pull 리스트
	
	private LinearLayout.LayoutParams  params = null;                //layoutinflater 사용을 위한 layoutparams 
	private LinearLayout.LayoutParams  paramsLayout = null;          //layoutinflater 사용을 위한 layoutparams 
	
	private TextView txtVoteListCurrentDate = null;                  //현재날짜 text
	private TextView txtVoteListSort = null;                         //정렬 text
	private TextView txtColumnVoteListNull = null;                   //정보없음  text
	
	private Spinner spinVoteListSort = null;						 //정렬 spinner
	private Button btnVoteListSort = null;                           //정렬 버튼
	
	private Listener listener = null;               				//listener 호출
	private NetworkError network = null;							//network
	private NetworkError network2 = null;                            //network
	private AQuery AjaxQuery = null; 										//안드로이드 쿼리문
	private CustomProgress progress = null;                          //커스텀 프로그래스
	private CustomAlertDialog AlertDialog = null;                    //커스텀 다이얼로그
	
	// ArrayList
	private ArrayList<ListVoteColumn> ArrayVoteColumn = null;		//리스트 배열
	private ArrayList<ListYesterDayToTitle> ArrayYesterDayToTitle = null;	
	
	private AdapterMajorVoteList adapter = null;						//리스트 아답터
	
	private ArrayAdapter<CharSequence> arraySpinner = null;
	
	//Integer
	private int INT_Result = 0;                                      //리턴 값 Int 타입
	/**
	 * 1 selects today's vote percent and 2 selects the total percent. It is set from the spinner
	 * index plus one or toggled by the sort button, and starts at 1.
	 */
	private int INT_Sort = 1;                                        //정렬 Int 타입
	
	private int INT_Price2000 = 0;
	private int INT_Price4000 = 0;
	
	//String
	private String STR_Message = null;                               //리턴 메세지 Str 타입
	private String STR_Address = null;                               //서비스 주소 Str 타입
	
	private String STR_Seq = null;                                   //배열내 Str 타입
	private String STR_Name_KOR = null;                              //배열내 Str 타입
	private String STR_TitleName_KOR = null;                         //배열내 Str 타입
	private String STR_Award = null;                                 //배열내 Str 타입
	private String STR_VotePercent = null;                           //배열내 Str 타입
	private String STR_CurrentDate = null;                           //배열내 Str 타입
	
	private String STR_Version = null;                               //버전 비교를 위한 변수
	private String STR_IsUpgrade = null;                             //업그레이드  형식 변수
	private String STR_IsCheck = null;                               //업그레이드  체크 변수
	private String STR_Package = null;                               //패키지 명 변수
	private String STR_Noti = null;                                  //공지글 변수
	
	private String STR_YesterDayTopTitle_KOR = null;
	
	private String STR_UserInfoSeq = null;
	
	//투표종료 날짜
	private String STR_EndDate1 = null;
	private String STR_EndDate2 = null;
	
	private String STR_PopupList = null;
	//Boolean
	private boolean BOOL_CurrentDate_Flag = true;
	
	//Boolean
	private boolean BOOL_Today_Flag = false;
	
	//String
	String arrayTitle[] = new String[4];
	
	//Preferences
	private SharedPreferences pref = null;
	private CountDownTimer mCountDown = null;
	private CountDownTimer mCountDownHour = null;
	
	private ProgressDialog pd = null;
	private View CustomProgress = null;
	
	
	public FragmentMajorVoteList(){
		
	}

	/**
	 * Keeping the index in the arguments Bundle lets it be read again after the system recreates
	 * the fragment.
	 */
	public static FragmentMajorVoteList newInstance(int position) {
		FragmentMajorVoteList frag = new FragmentMajorVoteList();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	    // Requires arguments set by newInstance; a fragment built with only the empty constructor
	    // has none here.
	    position = getArguments().getInt(ARG_POSITION);
	    
	    //LayoutParams
	 	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	 	paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,10);

	    //Array
	    ArrayVoteColumn = new ArrayList<ListVoteColumn>();  
	    
	    ArrayYesterDayToTitle = new ArrayList<ListYesterDayToTitle>();
	    self = this;
	    
	    pref = this.getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
	    
	    // The adapter is given this same list object, so every clear or add on ArrayVoteColumn is
	    // what the list shows after notifyDataSetChanged.
	    adapter = new AdapterMajorVoteList(getActivity(),R.layout.adapter_vote_list,ArrayVoteColumn);
	    
	    CustomProgress = this.getActivity().getLayoutInflater().inflate(R.layout.custom_progress, null);
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	        // Inflated with no parent. The child views are looked up later, in onActivityCreated.
	        return inflater.inflate(R.layout.fragment_vote_list, null);
	    }

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		txtVoteListCurrentDate = (TextView)getView().findViewById(R.id.txtVoteListCurrentDate);
		txtVoteListSort = (TextView)getView().findViewById(R.id.txtVoteListSort);
		txtColumnVoteListNull = (TextView)getView().findViewById(R.id.txtColumnVoteListNull);
		
		spinVoteListSort = (Spinner)getView().findViewById(R.id.spinVoteListSort);
		btnVoteListSort = (Button)getView().findViewById(R.id.btnVoteListSort);
		
		//최신 자료 리스트 초기화 부분
		mPullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.listVote);
		    
	   
	    mPullRefreshListView.setLayoutParams(params);
	    
	    
	    //PullRefresh 리스트 설정 부분
	    
	    listener = new Listener(getActivity(),this,null);
	    // There are two error handlers so that a reconnect reruns the request that failed. network
	    // calls nextListener (the full load) and network2 calls next2Listener (the refresh load).
	    network = new NetworkError(getActivity());
	    network2 = new NetworkError(getActivity());
	    progress = new CustomProgress(getActivity());
	    AjaxQuery = new AQuery(getActivity());
	   
	    network.setNextReconnectListener(nextListener);
	    network2.setNextReconnectListener(next2Listener);
	   
		arraySpinner = ArrayAdapter.createFromResource(getActivity(), R.array.arrays_sorting_type_01, R.layout.spinner_item);
		arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    
		spinVoteListSort.setOnItemSelectedListener(mItemselectedListener);
		spinVoteListSort.setAdapter(arraySpinner);
		
		
		btnVoteListSort.setOnClickListener(listener.mClickListener);
		
		
		
		mPullRefreshListView.setOnItemClickListener(mItemClickListener);	//리스트 뷰 클릭 리스너 호출
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);		 //리스트뷰 Pull 리스너 호출
		mPullRefreshListView.setAdapter(adapter);
		

	
		// 정렬 타이틀 초기화하는 부분
		String STR_Title[] = getResources().getStringArray(R.array.arrays_sorting_sub_title);
		

		// The label shows the current mode and the button shows the other one. For example, with
		// INT_Sort 1 the label gets title[0] and the button title[1]; with 2 the label gets
		// title[1] and the button title[0]. The array needs at least two entries.
		if(INT_Sort == 1){
			txtVoteListSort.setText(STR_Title[INT_Sort - 1]);
			btnVoteListSort.setText(STR_Title[INT_Sort]);
		}else{
			txtVoteListSort.setText(STR_Title[INT_Sort - 1]);
			btnVoteListSort.setText(STR_Title[INT_Sort - 2]);
		}
		// First load of the page when it is attached.
		AsyncListCandidateJson();
		
				
	}
	
	
	
	
	
	
	
	
	
    /**
     * Looks up this app's own package and returns its versionName, or null when the lookup throws.
     */
    public String getAppVersion() {
        PackageInfo packageInfo = null;
		try {
			packageInfo = getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null ? packageInfo.versionName : null;
    }
	

	// 요청 JSON을 암호화해 전송용 문자열로 만든다
    public String postData(JSONObject JsonValue) {
    	// Empty JSON input, an exception from encryption, or a null result all produce "", so the
    	// caller always gets a non-null string to send.
    	String enc = null;
    	try {
    		if(JsonValue.length() > 0){
    			enc = Base64Des.EncDes(getActivity(), JsonValue.toString());
    		}
    	} catch (Exception e) {}
    	if(enc == null)
    		enc = "";
    	return enc;
    }
    
    
    public void AsyncListCandidateJson(){
    	try {
    		//Json을 메시지 부분에 담아준다.
    		//Award : 부문을 의미하는 번호 
			//Sort : 정렬을 의미하는번호
    		position = getArguments().getInt(ARG_POSITION);
    		// The server's award number is the page index plus four; for example, page 0 asks for
    		// award 4 and page 2 for award 6. This also overwrites the position field.
    		position = position + 4;
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("Award",position);
			jsonValue.put("Sort", INT_Sort);
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS),null);		//기본 주소 + 함수명
			String url = Service_Address+getString(R.string.Function_ListCandidate);
    		
    		String enc = postData(jsonValue);
    		Map<String, String> sendData = new HashMap<String, String>();
    		sendData.put("enc",enc);
    		LogMessage.LogDebug("nh","enc : "+enc);
    		
    		// The callback ends the progress indicator as its first step, before the isAdded
    		// check, so it is not left running if the fragment has gone.
    		progress.setStartProgress();
    		
    		// Both lists are emptied and the adapter told to redraw before sending, so old rows
    		// disappear while the request is running.
    		ArrayVoteColumn.clear();
    		ArrayYesterDayToTitle.clear();
    		adapter.notifyDataSetChanged();
    		AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// If the fragment has been detached by the time the reply arrives, it returns
					// before touching views, resources or getActivity.
					progress.setEndProgress();
					if(!isAdded()){
						return;
					}
					if(json != null){
						try{
							
							LogMessage.LogDebug("ActivityIntro", "JSONObject : "+json.toString());
							// Only Result 100 fills the list. Separately, Message decides between
							// the error alert and the success path further down.
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");
							if(INT_Result == 100){
								// Loads overlap (the spinner's first selection loads again): only this reply's rows stay.
								ArrayVoteColumn.clear();
								// Data is a JSON string holding two arrays. The first holds
								// candidate rows in ranked order and the second holds page
								// metadata. Each metadata row overwrites the same fields, so the
								// last row's values are the ones kept.
								JSONArray jaData = new JSONArray(json.getString("Data"));
								JSONArray jaDataColumn_01 = (JSONArray)jaData.get(0);
								JSONArray jaDataColumn_02 = (JSONArray)jaData.get(1);
								
								for(int j = 0; j < jaDataColumn_01.length(); j++){
									JSONObject joData = (JSONObject)jaDataColumn_01.get(j);
									STR_Seq = joData.getString("Seq");
									STR_Name_KOR = joData.getString("Name_KOR");
									STR_TitleName_KOR = joData.getString("Name_ENG");
									STR_Award = joData.getString("Award");
									
									// The percent field read depends on the sort mode, matching
									// the order the server returned for that mode.
									if(INT_Sort == 1){
										STR_VotePercent = joData.getString("ToDayVotePercent");
									}else{
										STR_VotePercent = joData.getString("TotalVotePercent");
									}
									
									// Rank comes from the row's position in the server's order;
									// for example, the third row (j = 2) gets rank 3.
									ArrayVoteColumn.add(new ListVoteColumn(STR_Seq,STR_Name_KOR,STR_TitleName_KOR, STR_Award,STR_VotePercent,j + 1));
								}
								
								for(int j = 0; j < jaDataColumn_02.length(); j++){
									JSONObject joData = (JSONObject)jaDataColumn_02.get(j);
									
									STR_CurrentDate = joData.getString("CurrentDate");
									
									STR_Version =  joData.getString("Version");
									STR_IsUpgrade =  joData.getString("IsUpgrade");
									STR_IsCheck =  joData.getString("IsCheck");
									STR_Package =  joData.getString("Package");
									STR_Noti =  joData.getString("Noti");
									
									INT_Price2000 =joData.getInt("Price2000");
									INT_Price4000 =joData.getInt("Price4000");
									
									STR_YesterDayTopTitle_KOR = joData.getString("YesterDayTopTitle_KOR");
									
									STR_EndDate1 = joData.getString("EndDate1");
									STR_EndDate2 = joData.getString("EndDate2");
									STR_PopupList = joData.getString("PopupList");
								}
								
							
							}
						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
						}
						// Runs even after a parse error, so the pull indicator always stops once a
						// reply arrives.
						mPullRefreshListView.onRefreshComplete();
						
						// An empty result, including one left by a non-100 Result or a parse
						// error, swaps the list for the "no information" text.
						if(ArrayVoteColumn.size() < 1){
							txtColumnVoteListNull.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
						}else{
							txtColumnVoteListNull.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
						}
						
						// Any message other than "Success" is shown in an alert, with HTML markup
						// removed through Html.fromHtml. The alert is registered with Listener so
						// its OK handler can close it.
						if(!STR_Message.equals("Success")){
							AlertDialog = new CustomAlertDialog(getActivity(),getString(R.string.txt_custom_alert_title),Html.fromHtml(STR_Message).toString(),getString(R.string.btn_custom_alert_ok),listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()){
								AlertDialog.show();
							}
						}else{
							txtVoteListCurrentDate.setText(STR_CurrentDate);
							adapter.notifyDataSetChanged();
						}
						
					}else{
						// A null reply means the request produced no JSON. network was given
						// nextListener, which reruns this same full load.
						network.setNetworkErrorCode(0);
					}
				}
			
			});
    		

    		
    		
    		

    		
			
		} catch (JSONException e) {
			// Reached only if building the request JSON fails; in that case nothing is sent and
			// the progress indicator is not started.
			LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
		}
    }
    
    /**
     * A lighter reload: it uses the refresh function on the server and takes the award number from
     * the static current page. It leaves the title list alone, reads only CurrentDate from the
     * metadata, and does not switch between the empty text and the list.
     */
    public void AsyncListRefreshCandidateJson(){
    	try {
    		//Json을 메시지 부분에 담아준다.
    		//Award : 부문을 의미하는 번호 
			//Sort : 정렬을 의미하는번호
			position = INT_Current_Position + 1;
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("Award",position);
			jsonValue.put("Sort", INT_Sort);
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS),null);		//기본 주소 + 함수명
			String url = Service_Address+getString(R.string.Function_ListRefreshCandidateToDay);
    		
    		String enc = postData(jsonValue);
    		Map<String, String> sendData = new HashMap<String, String>();
    		sendData.put("enc",enc);
    		
    		
    		progress.setStartProgress();
    		
    		// Emptied before sending so the reply's rows replace the old ones rather than being
    		// appended to them.
    		ArrayVoteColumn.clear();
    		AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					progress.setEndProgress();
					if(!isAdded()){
						return;
					}
					if(json != null){
						try{
							
							
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");
							if(INT_Result == 100){
								JSONArray jaData = new JSONArray(json.getString("Data"));
								JSONArray jaDataColumn_01 = (JSONArray)jaData.get(0);
								JSONArray jaDataColumn_02 = (JSONArray)jaData.get(1);
								
								for(int j = 0; j < jaDataColumn_01.length(); j++){
									JSONObject joData = (JSONObject)jaDataColumn_01.get(j);
									STR_Seq = joData.getString("Seq");
									STR_Name_KOR = joData.getString("Name_KOR");
									STR_TitleName_KOR = joData.getString("Name_ENG");
									STR_Award = joData.getString("Award");
									
									if(INT_Sort == 1){
										STR_VotePercent = joData.getString("ToDayVotePercent");
									}else{
										STR_VotePercent = joData.getString("TotalVotePercent");
									}
									
									ArrayVoteColumn.add(new ListVoteColumn(STR_Seq,STR_Name_KOR,STR_TitleName_KOR, STR_Award,STR_VotePercent,j + 1));
								}
								
								for(int j = 0; j < jaDataColumn_02.length(); j++){
									JSONObject joData = (JSONObject)jaDataColumn_02.get(j);
									
									STR_CurrentDate = joData.getString("CurrentDate");
								}
								
							
							}
						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
						}
						mPullRefreshListView.onRefreshComplete();
						
						// Same alert-or-success handling as the full load, but the empty-result
						// text is not toggled here.
						if(!STR_Message.equals("Success")){
							AlertDialog = new CustomAlertDialog(getActivity(),getString(R.string.txt_custom_alert_title),Html.fromHtml(STR_Message).toString(),getString(R.string.btn_custom_alert_ok),listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing()){
								AlertDialog.show();
							}
						}else{

							txtVoteListCurrentDate.setText(STR_CurrentDate);
							LogMessage.LogDebug("nh","STR_CurrentDate : "+STR_CurrentDate);
							adapter.notifyDataSetChanged();
						}
						
					}else{
						// network2 was given next2Listener, so a reconnect reruns this refresh
						// load rather than the full one.
						network2.setNetworkErrorCode(0);
					}
				}
			
			});
    		

    		
    		
    		

    		
			
		} catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : "+e.toString());
		}
    }
    
    
    

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	
	// 리스트를 Pull 할 때마다 Refresh 하기 위한 리스너 부분 
	
	PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener(){
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// A pull reruns the full load, which also re-reads the metadata, rather than the
			// refresh variant.
			AsyncListCandidateJson();
		}	
	};
	
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			
				
			// A stored user sequence counts as being logged in; without one, the detail screen is
			// not opened.
			STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO),null);
			LogMessage.LogDebug("nh","STR_UserInfoSeq : "+STR_UserInfoSeq);
			if(STR_UserInfoSeq != null){
				Intent intent = new Intent(getActivity(), ActivityMajorVoteListDetail.class);
				// Click positions count the pull-to-refresh header row, so clicked row 1 maps to
				// list index 0.
				intent.putExtra("Seq", ArrayVoteColumn.get(position - 1).STR_Seq);
				intent.putExtra("Award", ArrayVoteColumn.get(position - 1).STR_Award);
				intent.putExtra("Name_KOR", ArrayVoteColumn.get(position - 1).STR_Name_KOR);
				intent.putExtra("TitleName_KOR", ArrayVoteColumn.get(position - 1).STR_TitleName_KOR);
				intent.putExtra("VotePercent", ArrayVoteColumn.get(position - 1).STR_VotePercent);
				intent.putExtra("Rank", ArrayVoteColumn.get(position - 1).INT_Rank);
				// Passes the sort mode so the detail screen knows which percent it was given.
				intent.putExtra("Type", INT_Sort);
				startActivity(intent);
			}else{
				// Not logged in: its OK button, handled by mLoginOKClickListener, dismisses the
				// alert and opens the login screen.
				AlertDialog = new CustomAlertDialog(getActivity(),getString(R.string.txt_custom_alert_title),getString(R.string.txt_custom_alert_contents_login_info_null),getString(R.string.btn_custom_alert_ok),mLoginOKClickListener);
				if(!AlertDialog.isShowing()){
					AlertDialog.show();
				}
			}

		}
	};
	
	
	
	
	AdapterView.OnItemSelectedListener mItemselectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
			String STR_Title[] = getResources().getStringArray(R.array.arrays_sorting_sub_title);
			// Spinner index 0 gives sort 1 and index 1 gives sort 2. The label text is taken from
			// the sub-title array at the same index.
			INT_Sort = position + 1;
			txtVoteListSort.setText(STR_Title[position]);
			AsyncListCandidateJson();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Acts on whichever dialog was stored in the AlertDialog field most recently.
			AlertDialog.dismiss();
			startActivity(new Intent(getActivity(),ActivityLogin.class));
		}
	};
	
	
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			AsyncListCandidateJson();
		}
	};
	
	onNextDefinitionListener next2Listener = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			AsyncListRefreshCandidateJson();
		}
	};
	
	//Mobile Market Click
	View.OnClickListener mMarketClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the store page for the package name read from the last metadata row. The host
			// activity is then finished whether or not the store opened.
			intent.setData(Uri.parse("market://details?id="+STR_Package));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) { }	// no store app on the device
			getActivity().finish();
		}
	};
	
	View.OnClickListener mNotiClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			Intent intent = new Intent(getActivity(),ActivityWebview.class);
			// Opens the in-app web view with TypeName set to "Notice".
			intent.putExtra("TypeName", "Notice");
			startActivity(intent);
			
		}
	};
	
	
	

	
	
	@Override
	public void setGenericClickListener(int type, int position) {
		// Only the sort button's id is handled; any other type falls through and does nothing.
		switch (type) {
		case R.id.btnVoteListSort:
			String STR_Title[] = getResources().getStringArray(R.array.arrays_sorting_sub_title);
			// The flag records which mode the button last chose. Starting from false, the first
			// press moves to sort 2 (total) and sets the flag; the next press returns to sort 1.
			if(BOOL_Today_Flag){
				txtVoteListSort.setText(STR_Title[0]);
				btnVoteListSort.setText(STR_Title[1]);
				INT_Sort = 1;
				BOOL_Today_Flag = false;
			}else{
				txtVoteListSort.setText(STR_Title[1]);
				btnVoteListSort.setText(STR_Title[0]);
				INT_Sort = 2;
				BOOL_Today_Flag = true;
			}
			AsyncListCandidateJson();
			
			break;
		}
	}
	
	
	/**
	 * Records the visible page and, if the latest instance's title list has entries, passes that
	 * list and the position to the static listener. The list must then have an entry at that
	 * position, and a listener must be set.
	 */
	public static void setCurrentView(int position){
		INT_Current_Position = position;
		if(self.ArrayYesterDayToTitle.size() != 0){
			staticTimerListener.setDispalyTitleListener(self.ArrayYesterDayToTitle, position);
			LogMessage.LogDebug("nh","self.STR_TitleName_KOR : "+self.ArrayYesterDayToTitle.get(position).STR_YesterDayTopTitle + " position : "+position);
		}
	}
	

	//타이머 부분
	public static void setTimerListener(onVoteListListener TimerListener){
		// This setter and setTimerHourListener assign the same field, so calling either replaces
		// the listener set by the other.
		staticTimerListener =TimerListener;
	}
	
	public static void setTimerHourListener(onVoteListListener TimerListener){
		staticTimerListener =TimerListener;
	}
	
	/**
	 * Lets the host activity force a full reload of this page.
	 */
	public void OnActivityToFragement(){
		AsyncListCandidateJson();
	}
}
