/*
 * Shows the ranked candidates for one award, loaded from the server with an AQuery POST whose only
 * field "enc" holds a JSON object {Award, Sort} passed through Base64Des.EncDes. The reply's Data
 * field holds two arrays: the first fills the list rows, the second carries dates, prices and
 * version or notice messages. Choosing a sort in the spinner, pressing the sort button, pulling to
 * refresh and a network retry all rerun the load. Static fields (self, INT_Current_Position,
 * staticTimerListener) link the host to the most recent instance, and a shared-preferences flag
 * limits the popup messages to one pass until onDestroy resets it.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList;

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
import android.util.Log;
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
import com.Dradedex.Mobile.Seoul.Music.Awards2016.TimeCalculator;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVoteList extends Fragment implements onGeneriClickListener {
	private static final String ARG_POSITION = "position";

	/**
	 * Points at the instance whose onCreate ran last; setCurrentView reads its lists through this
	 * field.
	 */
	private static FragmentVoteList self;
	private int position;	
	
	private PullToRefreshListView mPullRefreshListView = null;	
	private LinearLayout.LayoutParams params = null;
	private LinearLayout.LayoutParams paramsLayout = null;
	private TextView txtVoteListCurrentDate = null;
	private TextView txtVoteListSort = null;
	private Spinner spinVoteListSort = null;
	private Button btnVoteListSort = null;

	private Listener listener = null;

	private NetworkError network = null;
	private NetworkError network2 = null;
	private AQuery AjaxQuery = null;	
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;

	/**
	 * Created once in onCreate and never reassigned, because the adapter and the host listener
	 * hold these same list objects; the code only clears and refills them.
	 */
	private ArrayList <ListVoteColumn> ArrayVoteColumn = null;
	private ArrayList <ListYesterDayToTitle> ArrayYesterDayToTitle = null;
	private AdapterVoteList adapter = null;	
	private ArrayAdapter<CharSequence> arraySpinner = null;
	
	private int INT_Result = 0;
	private int INT_Sort = 1;
	private int INT_Price2000 = 0;
	private int INT_Price4000 = 0;
	/**
	 * Scratch fields for parsing: each loop pass overwrites them, so after a load the ones filled
	 * from the second array hold that array's last row.
	 */
	private String STR_Message = null;
	private String STR_Address = null;
	private String STR_Seq = null;
	private String STR_Name_KOR = null;
	private String STR_TitleName_KOR = null;
	private String STR_Award = null;
	private String STR_VotePercent = null;
	private String STR_CurrentDate = null;
	private String STR_Version = null;
	private String STR_IsUpgrade = null;
	private String STR_IsCheck = null;
	private String STR_Package = null;
	private String STR_Noti = null;
	private String STR_YesterDayTopTitle_KOR = null;
	private String STR_CurrentDate2 = null;
	private String STR_UserInfoSeq = null;
	private String STR_EndDate1 = null;
	private String STR_EndDate2 = null;
	private String STR_PopupList = null;
	/**
	 * Read from the TIMER_HOUR preference on each successful load; true lets the popup pass run.
	 */
	private boolean BOOL_CurrentDate_Flag = true;
	private boolean BOOL_Today_Flag = false;
	/**
	 * Static, so every instance shares it; setCurrentView writes it and
	 * AsyncListRefreshCandidateJson builds its Award value from it.
	 */
	private static int INT_Current_Position = 0;
	String[] arrayTitle = new String[4];

	private SharedPreferences pref = null;	
	/**
	 * One static slot shared by all instances; a successful load calls it, so a listener must be
	 * set before the first reply with Message "Success" arrives.
	 */
	private static onVoteListListener staticTimerListener = null;	
	private CountDownTimer mCountDown = null;
	private CountDownTimer mCountDownHour = null;	
	private ProgressDialog pd = null;
	private View CustomProgress = null;	

	/**
	 * A pull gesture reruns the full load; the reply callback calls onRefreshComplete to end the
	 * pull state.
	 */
	PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			AsyncListCandidateJson();
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The saved user seq gates the detail screen: null means not logged in, and the user
			// gets an alert whose OK button opens the login screen.
			STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
			LogMessage.LogDebug("nh", "STR_UserInfoSeq : " + STR_UserInfoSeq);

			if(STR_UserInfoSeq != null) {				

				Intent intent = new Intent(getActivity(), ActivityVoteListDetail.class);
				// The list's item positions run one ahead of ArrayVoteColumn, so item position 1
				// reads index 0.
				intent.putExtra("Seq", ArrayVoteColumn.get(position -1).STR_Seq);
				intent.putExtra("Award", ArrayVoteColumn.get(position -1).STR_Award);
				intent.putExtra("Name_KOR", ArrayVoteColumn.get(position -1).STR_Name_KOR);
				intent.putExtra("TitleName_KOR", ArrayVoteColumn.get(position -1).STR_TitleName_KOR);
				intent.putExtra("VotePercent", ArrayVoteColumn.get(position -1).STR_VotePercent);
				intent.putExtra("Rank", ArrayVoteColumn.get(position -1).INT_Rank);
				intent.putExtra("Type", INT_Sort);
				startActivity(intent);

			}else {
				// A new dialog is built on each tap, and AlertDialog keeps the latest one so
				// mLoginOKClickListener can dismiss it.
				AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
				if(!AlertDialog.isShowing())
					AlertDialog.show();
			}

		}
	};

	AdapterView.OnItemSelectedListener mItemselectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			String [] STR_Title = getResources().getStringArray(R.array.arrays_sorting_sub_title);
			// Spinner positions start at 0 and sort codes at 1, so position 1 sends Sort 2 and
			// STR_Title[1] becomes the label.
			INT_Sort = position + 1;
			txtVoteListSort.setText(STR_Title[position]);
			AsyncListCandidateJson();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	View.OnClickListener mLoginOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			startActivity(new Intent(getActivity(), ActivityLogin.class));
		}
	};

	/**
	 * Given to network; its retry reruns the full load.
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {		
		@Override
		public void setReconnectNextListener() {
			AsyncListCandidateJson();	
		}
	};

	/**
	 * Given to network2; its retry reruns only the refresh request, so each error helper repeats
	 * the call that failed.
	 */
	onNextDefinitionListener next2Listener = new onNextDefinitionListener() {		
		@Override
		public void setReconnectNextListener() {
			AsyncListRefreshCandidateJson();	
		}
	};

	/**
	 * Opens STR_Package, taken from the last load's summary row, as a URI, then finishes the host
	 * activity whether or not a store app opened it.
	 */
	View.OnClickListener mMarketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();		
			Uri uri = Uri.parse(STR_Package);
			Intent it = new Intent(Intent.ACTION_VIEW , uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) { }	// no store app on the device
			getActivity().finish();
		}
	};

	/**
	 * Opens the web view screen with TypeName "Notice" after the notice popup's view button is
	 * pressed.
	 */
	View.OnClickListener mNotiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();	

			Intent intent = new Intent(getActivity(), ActivityWebview.class);
			intent.putExtra("TypeName", "Notice");
			startActivity(intent);
		}
	};


	/**
	 * Implemented by the host: title display for a page position, a day countdown, and an hour
	 * countdown taking a date string.
	 */
	public interface onVoteListListener {
		public void setDispalyTitleListener(ArrayList<ListYesterDayToTitle>mDisplayList, int position);
		public void setOnTimerDdayListener(int day, int hour, int min);
		public void setOnTimerHourListener(int hour, int min, int sec, String date);
	}

	/**
	 * Keeps the page index in the arguments Bundle, which the framework restores when it recreates
	 * the fragment, so onCreate and AsyncListCandidateJson can read it back.
	 */
	public static FragmentVoteList newInstance(int position) {
		FragmentVoteList f = new FragmentVoteList();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored index is zero based; AsyncListCandidateJson adds one to it before sending it
		// as Award.
		position = getArguments().getInt(ARG_POSITION);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,10);
		ArrayVoteColumn = new ArrayList<ListVoteColumn>();
		ArrayYesterDayToTitle = new ArrayList<ListYesterDayToTitle>();
		self = this;
		

		pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
		// The adapter is bound to ArrayVoteColumn itself, so notifyDataSetChanged after filling
		// the list is enough to redraw it.
		adapter = new AdapterVoteList(getActivity(), R.layout.adapter_vote_list, ArrayVoteColumn);
		CustomProgress = getActivity().getLayoutInflater().inflate(R.layout.custom_progress, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_vote_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		txtVoteListCurrentDate = (TextView)getView().findViewById(R.id.txtVoteListCurrentDate);		
		txtVoteListSort = (TextView)getView().findViewById(R.id.txtVoteListSort);	
		spinVoteListSort = (Spinner)getView().findViewById(R.id.spinVoteListSort);	
		btnVoteListSort = (Button)getView().findViewById(R.id.btnVoteListSort);
		mPullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.listVote);
		mPullRefreshListView.setLayoutParams(params);


		// Listener receives this fragment as its generic click target, so presses of
		// btnVoteListSort come back through setGenericClickListener.
		listener = new Listener(getActivity(), this, null);
		network = new NetworkError(getActivity());
		network2 = new NetworkError(getActivity());
		progress = new CustomProgress(getActivity());
		AjaxQuery = new AQuery(getActivity());
		// Each error helper gets its own retry callback; see nextListener and next2Listener.
		network.setNextReconnectListener(nextListener);
		network2.setNextReconnectListener(next2Listener);
		arraySpinner = ArrayAdapter.createFromResource(getActivity(), R.array.arrays_sorting_type_01, R.layout.spinner_item);
		arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinVoteListSort.setOnItemSelectedListener(mItemselectedListener);
		// Setting the adapter lets the spinner report its first selection, which runs a load of
		// its own besides the one at the end of this method.
		spinVoteListSort.setAdapter(arraySpinner);
		btnVoteListSort.setOnClickListener(listener.mClickListener);
		mPullRefreshListView.setOnItemClickListener(mItemClickListener);
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);		
		mPullRefreshListView.setAdapter(adapter);
		
		// The label shows the current sort and the button shows the other: with INT_Sort 1 the
		// label gets STR_Title[0] and the button STR_Title[1]; with INT_Sort 2 the label gets
		// STR_Title[1] and the button STR_Title[0].
		String [] STR_Title = getResources().getStringArray(R.array.arrays_sorting_sub_title);
		if(INT_Sort == 1) {
			txtVoteListSort.setText(STR_Title[INT_Sort -1]);
			btnVoteListSort.setText(STR_Title[INT_Sort]);
		}else {
			txtVoteListSort.setText(STR_Title[INT_Sort -1]);
			btnVoteListSort.setText(STR_Title[INT_Sort -2]);
		}
		AsyncListCandidateJson();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Sets TIMER_HOUR back to true so the next successful load of award 1 runs the popup pass
		// again.
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_TIMER_HOUR), true);
		prefEdit.commit();
	}
	
	/**
	 * Returns the versionName from the package manager, or null if the lookup throws
	 * NameNotFoundException.
	 */
	public String getAppVersion() {
		PackageInfo i = null;
		try {
			i = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}
		return i != null ? i.versionName : null;
	}

	/**
	 * Encodes the request JSON with Base64Des.EncDes; an empty object, a thrown exception or a
	 * null result gives "" instead of null, so sendData always gets a String.
	 */
	public String postData(JSONObject JsonValue) {
		String enc = null;

		try {
			if(JsonValue.length() > 0)
				enc = Base64Des.EncDes(getActivity(), JsonValue.toString());			
		} catch (Exception e) {}

		if(enc == null)
			enc = "";

		return enc;
	}

	/**
	 * Sends Award (argument index plus one) and Sort, then parses the reply into both lists. Only
	 * on Result 100 are rows parsed, and when Message is "Success" it also updates the host, the
	 * date label, the timers and, for award 1, the stored prices and popups.
	 */
	public void AsyncListCandidateJson() {

		try {
			// Overwrites position, which the popup check below also reads, so a refresh that
			// changed it is undone here.
			position = getArguments().getInt(ARG_POSITION)+1;
			
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("Award", position);
			jsonValue.put("Sort", INT_Sort);
			Log.d ("jsonValue", jsonValue.toString());

			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_ListCandidate);
			String enc = postData(jsonValue);

			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			LogMessage.LogDebug("nh", "enc : " + enc);

			progress.setStartProgress();
			// Both lists are emptied and the adapter told before the request, so the old rows
			// disappear while the progress indicator runs.
			ArrayVoteColumn.clear();
			ArrayYesterDayToTitle.clear();
			adapter.notifyDataSetChanged();

			AjaxQuery.ajax(url, sendData, JSONObject.class,new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// The progress indicator is ended before the isAdded check, so a reply that
					// arrives after the fragment is detached still closes it.
					progress.setEndProgress();
					// Without this check getString and getActivity below would fail on a detached
					// fragment.
					if (!isAdded()) {
						return;
					}

					if (json != null) {
						try {
							LogMessage.LogDebug("ActivityIntro", "JSONObject : " + json.toString());
							// A missing Result or Message key throws JSONException, which is only
							// logged; STR_Message then keeps its earlier value.
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");

							if(INT_Result == 100) {
								// Loads overlap (the spinner's first selection loads again): only this reply's rows stay.
								ArrayVoteColumn.clear();
								ArrayYesterDayToTitle.clear();

								// Data is read as a string and parsed again, then its two entries
								// are cast to arrays: index 0 holds the ranked rows, index 1 the
								// summary rows.
								JSONArray jaData = new JSONArray(json.getString("Data"));
								JSONArray jaDataColumn_01 = (JSONArray)jaData.get(0);
								JSONArray jaDataColumn_02 = (JSONArray)jaData.get(1);

								for (int j = 0; j < jaDataColumn_01.length(); j++) {
									JSONObject joData = (JSONObject) jaDataColumn_01.get(j);
									STR_Seq = joData.getString("Seq");
									STR_Name_KOR = joData.getString("TitleName_CHI");
									STR_TitleName_KOR =	joData.getString("SingerName_CHI");
									STR_Award = joData.getString("Award");
									
									if(INT_Sort == 1) {
										STR_VotePercent = joData.getString("VotePercent");
									}else {
										STR_VotePercent = joData.getString("VotePercent");
									}
									
									// Rank is the row's place in the reply plus one, so the
									// server's order alone decides it: the third row gets rank 3.
									ArrayVoteColumn.add(new ListVoteColumn(STR_Seq,	STR_Name_KOR, STR_TitleName_KOR, STR_Award, STR_VotePercent, j + 1));
								}

								Log.d("jaDataColumn_02", jaDataColumn_02.toString());

								for (int j = 0; j < jaDataColumn_02.length(); j++) {
									JSONObject joData = (JSONObject) jaDataColumn_02.get(j);
									STR_CurrentDate =	joData.getString("CurrentDate");
									STR_CurrentDate2 =	joData.getString("CurrentDate2");
									STR_Version =	joData.getString("Version_CHI");
									STR_IsUpgrade =	joData.getString("IsUpgrade_CHI");
									STR_IsCheck =	joData.getString("IsCheck_CHI");
									STR_Package =	joData.getString("Package_CHI");
									STR_Noti =	joData.getString("Noti_CHI");
									INT_Price2000 =	joData.getInt("Price2000");
									INT_Price4000 =	joData.getInt("Price4000");
									STR_YesterDayTopTitle_KOR = joData.getString("YesterDayTopTitle_CHI");
									STR_EndDate1 =	joData.getString("EndDate1");
									STR_EndDate2 =	joData.getString("EndDate2");
									STR_PopupList =	joData.getString("PopupList");
									// Each summary row adds one title to ArrayYesterDayToTitle,
									// the list the host and setCurrentView display by page
									// position.
									ArrayYesterDayToTitle.add(new ListYesterDayToTitle(STR_YesterDayTopTitle_KOR));
								}

							}

						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						}

						// Runs after parsing whatever its outcome, so a pull gesture always ends.
						mPullRefreshListView.onRefreshComplete();

						// Any Message other than "Success" is shown as an alert after its HTML
						// markup is stripped through Html.fromHtml.
						if(!STR_Message.equals("Success")) {
							AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing())
								AlertDialog.show();
						}else {

							// Sends the host the fresh titles together with the page that
							// setCurrentView last recorded.
							staticTimerListener.setDispalyTitleListener(ArrayYesterDayToTitle, INT_Current_Position);
							// CurrentDate2 must be a whole number; it is passed as the day count
							// with hours and minutes set to 0.
							staticTimerListener.setOnTimerDdayListener(Integer.parseInt(STR_CurrentDate2), 0, 0);
							// Read again on each load, since another instance's onDestroy or popup
							// pass may have changed the shared flag.
							BOOL_CurrentDate_Flag = pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_TIMER_HOUR), true);

							Date now = new Date();
							SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy年 MM月 dd日 HH时 mm分");
							txtVoteListCurrentDate.setText(sdfNow.format(now)+" 投票现状");

							adapter.notifyDataSetChanged();

							// Split the server dates (year/month/day/hour/minute) into numbers
							String EmptyRemoveDate = STR_CurrentDate.replaceAll(" ", "");
							// After the spaces are removed, each split takes the number before a
							// unit marker and hands the rest to the next split: "a년b월c일d시e분" gives
							// a, then b, c, d and finally e.
							String[] STR_Year = EmptyRemoveDate.split("년");
							int INT_Year = Integer.parseInt(STR_Year[0]);
							String[] STR_Month = STR_Year[1].split("월");
							int INT_Month = Integer.parseInt(STR_Month[0]);
							String[] STR_Day = STR_Month[1].split("일");
							int INT_Day = Integer.parseInt(STR_Day[0]);
							String[] STR_Hour = STR_Day[1].split("시");
							int INT_Hour = Integer.parseInt(STR_Hour[0]);
							String[] STR_Hour2= STR_Hour[1].split("분");
							int INT_Min = Integer.parseInt(STR_Hour2[0]);

							String EmptyRemoveDate_End = STR_EndDate1.replaceAll(" ", "");
							String[] STR_Year_End = EmptyRemoveDate_End.split("년");
							int INT_Year_End = Integer.parseInt(STR_Year_End[0]);
							String[] STR_Month_End = STR_Year_End[1].split("월");
							int INT_Month_End = Integer.parseInt(STR_Month_End[0]);
							String[] STR_Day_End = STR_Month_End[1].split("일");
							int INT_Day_End = Integer.parseInt(STR_Day_End[0]);
							String[] STR_Hour_End = STR_Day_End[1].split("시");
							int INT_Hour_End = Integer.parseInt(STR_Hour_End[0]);
							String[] STR_Hour2_End= STR_Hour_End[1].split("분");
							int INT_Min_End = Integer.parseInt(STR_Hour2_End[0]);
							
							// Both months are passed one lower than the parsed value, so a parsed
							// month of 11 is sent as 10; the end date comes from EndDate1 and is
							// parsed the same way.
							TimeCalculator.DdayMilliseconds(INT_Year, INT_Month - 1, INT_Day, INT_Hour, INT_Min, INT_Year_End, INT_Month_End - 1, INT_Day_End, INT_Hour_End, INT_Min_End);

							// Only the instance whose argument index is 0 (Award 1) saves the
							// prices and shows popups, so the other pages do not repeat them.
							if(position == 1) {
								if(BOOL_CurrentDate_Flag == true)
								{
									
									// Stores the two prices and the PopupList text, and sets
									// TIMER_HOUR to false so later loads skip this block until
									// onDestroy sets it back.
									SharedPreferences.Editor prefEdit = pref.edit();
									prefEdit.putInt(getString(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_PRICE_2000), INT_Price2000);
									prefEdit.putInt(getString(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_PRICE_4000), INT_Price4000);
									prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_MESSAGE), STR_PopupList);
									prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_TIMER_HOUR), false);
									prefEdit.commit();
									
									// At most one popup is shown, in this order: IsCheck, then a
									// newer version, then Noti; the value "Empty" marks a message
									// as absent.
									if(STR_IsCheck != null && !STR_IsCheck.equals("Empty")) {
										AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_IsCheck).toString(), getString(R.string.btn_custom_alert_finish), listener.mFinishClickListener);
										AlertDialog.setCancelable(false);
										listener.setCustomAlert(AlertDialog);
										if(!AlertDialog.isShowing())
											AlertDialog.show();

									}else if(STR_Version != null && (Float.parseFloat(STR_Version) > Float.parseFloat(getAppVersion())) && !STR_IsUpgrade.equals("Empty")) {
										// Reached when Version_CHI parses to a larger float than
										// the installed versionName, as 1.3 over 1.2; this dialog
										// cannot be cancelled, and its buttons open the store or
										// finish the activity.
										AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_IsUpgrade).toString(), getString(R.string.btn_custom_alert_ok),getString(R.string.btn_custom_alert_finish), mMarketClickListener, listener.mFinishClickListener);
										AlertDialog.setCancelable(false);
										listener.setCustomAlert(AlertDialog);
										if(!AlertDialog.isShowing())
											AlertDialog.show();

									}else if(STR_Noti != null && !STR_Noti.equals("Empty")) {
										// The notice dialog can be cancelled; its view button
										// opens the notice page.
										AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Noti).toString(), getString(R.string.btn_custom_alert_view),getString(R.string.btn_custom_alert_cancel), mNotiClickListener, listener.mOKClickListener);
										listener.setCustomAlert(AlertDialog);
										if(!AlertDialog.isShowing())
											AlertDialog.show();
									}

								}
							}

						}
					}else {
						// A null reply means the request failed; network then handles the error
						// and, through nextListener, can retry this load.
						network.setNetworkErrorCode(0);
					}


				}
			});

		} catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
		}				

	}


	/**
	 * A lighter reload for the page in INT_Current_Position: it refills only ArrayVoteColumn and
	 * shows the reply's CurrentDate string as the date label. Titles, timers and popups stay
	 * unchanged.
	 */
	public void AsyncListRefreshCandidateJson() {

		try {
			// Uses the shared page index, not this instance's argument, so the request follows the
			// page that setCurrentView last recorded.
			position = INT_Current_Position+1;
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("Award", position);
			jsonValue.put("Sort", INT_Sort);

			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_ListRefreshCandidateToDay);
			String enc = postData(jsonValue);

			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);
			progress.setStartProgress();
			// ArrayYesterDayToTitle is left as it is, so the host's title list outlives a refresh.
			ArrayVoteColumn.clear();

			AjaxQuery.ajax(url, sendData, JSONObject.class,new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					progress.setEndProgress();
					if (!isAdded()) {
						return;
					}

					if (json != null) {
						try {
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");

							if(INT_Result == 100) {

								JSONArray jaData = new JSONArray(json.getString("Data"));
								JSONArray jaDataColumn_01 = (JSONArray)jaData.get(0);
								JSONArray jaDataColumn_02 = (JSONArray)jaData.get(1);

								for (int j = 0; j < jaDataColumn_01.length(); j++) {
									JSONObject joData = (JSONObject) jaDataColumn_01.get(j);
									STR_Seq = joData.getString("Seq");
									STR_Name_KOR = joData.getString("TitleName_CHI");
									STR_TitleName_KOR =	joData.getString("SingerName_CHI");
									STR_Award = joData.getString("Award");
									if(INT_Sort == 1) {
										STR_VotePercent = joData.getString("VotePercent");
									}else {
										STR_VotePercent = joData.getString("VotePercent");
									}
									ArrayVoteColumn.add(new ListVoteColumn(STR_Seq,	STR_Name_KOR, STR_TitleName_KOR, STR_Award, STR_VotePercent, j + 1));
								}

								// Only CurrentDate is read, so the other summary fields keep their
								// values from the last full load.
								for (int j = 0; j < jaDataColumn_02.length(); j++) {
									JSONObject joData = (JSONObject) jaDataColumn_02.get(j);
									STR_CurrentDate =	joData.getString("CurrentDate");
								}

							}

						} catch (JSONException e) {
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						}

						mPullRefreshListView.onRefreshComplete();

						if(!STR_Message.equals("Success")) {
							AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing())
								AlertDialog.show();
						}else {

							// The server's date string is shown as it arrives, unlike the full
							// load, which formats the device clock.
							txtVoteListCurrentDate.setText(STR_CurrentDate);
							LogMessage.LogDebug("nh", "STR_CurrentDate : " + STR_CurrentDate);

							adapter.notifyDataSetChanged();

						}
					}else {
						// Errors here go to network2, whose retry reruns this refresh and not the
						// full load.
						network2.setNetworkErrorCode(0);
					}


				}
			});

		} catch (JSONException e) {
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
		}				

	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Records the shown page for later requests and, once a load has filled the titles, sends them
	 * to the host at once; position must then be a valid index into that list.
	 */
	public static void setCurrentView(int position) {
		INT_Current_Position = position;
		if(self.ArrayYesterDayToTitle.size() != 0) {
			staticTimerListener.setDispalyTitleListener(self.ArrayYesterDayToTitle, position);
			LogMessage.LogDebug("nh", "self.STR_TitleName_KOR : " + self.ArrayYesterDayToTitle.get(position).STR_YesterDayTopTitle + " position : " + position);
		}
	}

	@Override
	public void setGenericClickListener(int type, int position) {

		switch (type) {
		case R.id.btnVoteListSort:

			String [] STR_Title = getResources().getStringArray(R.array.arrays_sorting_sub_title);

			// The button switches between the two sorts, keeping the label and button text
			// opposite: from Sort 1 it moves to Sort 2 and back.
			if(BOOL_Today_Flag) {
				txtVoteListSort.setText(STR_Title[0]);
				btnVoteListSort.setText(STR_Title[1]);
				INT_Sort = 1;
				BOOL_Today_Flag = false;
			}else {
				txtVoteListSort.setText(STR_Title[1]);
				btnVoteListSort.setText(STR_Title[0]);
				INT_Sort = 2;
				BOOL_Today_Flag = true;
			}
			AsyncListCandidateJson();
			break;

		default:
			break;
		}
	}

	/**
	 * Both setters write the same static slot, so the listener passed last is the one called.
	 */
	public static void setTimerListener(onVoteListListener timerListener) {
		staticTimerListener = timerListener;
	}

	public static void setTimerHourListener(onVoteListListener timerListener) {
		staticTimerListener = timerListener;
	}

	/**
	 * Lets the host activity ask for a full reload of this page.
	 */
	public void OnActivityToFragement() {
		AsyncListCandidateJson();
	}
	
}
