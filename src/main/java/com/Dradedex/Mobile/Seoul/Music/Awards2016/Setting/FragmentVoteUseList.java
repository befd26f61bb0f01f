package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentVoteUseList extends Fragment implements onGeneriClickListener
{
	private static final int LIKE_ACTIVITY_RESULT_CODE = 1;		
	private static final String ARG_POSITION = "position";

	private static FragmentVoteUseList self = null;	
	private int position;
		
	private Listener
		listener = null;
	private NetworkError 
		network = null;
	private AQuery
		AjaxQuery = null;
	private CustomProgress
		progress = null;
	private CustomAlertDialog
		AlertDialog = null;
	private int
		INT_Result = 0,
		currentposition = 0;
	private boolean
		mFacebookLiked = false;
	private String 
		UserEtryNumber = null,
		UserInfoSeq = null,
		EntryCount = null,
		EntryNumber = null,
		UseEntryCount = null,
		CreateDate = null,
		STR_UserVoteCount = null,
		STR_Message = null;
	private ArrayList<VoteLogColumn>
		ArrayColumn = null;
	private AdapterVoteUseList
		adapter = null;
	private SharedPreferences
		pref = null;
	
	private TextView
		txtVoteUseListColumn1 = null,
		txtVoteUseListColumn2 = null,
		txtVoteUseListColumn3 = null,
		txtColumn4 = null;
	private TextView
		txtVoteUseListVoteCount = null;
	private ListView 
		listVoteUseList = null;
	
	private JSONObject 
		mResultJSON = null;
			
	public static FragmentVoteUseList newInstance(int position) 
	{
		FragmentVoteUseList f = new FragmentVoteUseList();

		Bundle b = new Bundle();
		b.putInt("position", position);

		f.setArguments(b);

		return f;
	}
	
	public void setListMessage(String Message){
		TextView txtListError = (TextView)getView().findViewById(R.id.txtListError);
		if(Message==null){
			txtListError.setVisibility(View.GONE);
		}else{
			txtListError.setText(Message);
			txtListError.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		position = getArguments().getInt(ARG_POSITION);
		return inflater.inflate(R.layout.fragment_vote_use_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		position = getArguments().getInt(ARG_POSITION);
		pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
		UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
		txtVoteUseListColumn1 = (TextView)getView().findViewById(R.id.txtVoteUseListColumn1);
		txtVoteUseListColumn2 = (TextView)getView().findViewById(R.id.txtVoteUseListColumn2);		
		txtVoteUseListColumn3 = (TextView)getView().findViewById(R.id.txtVoteUseListColumn3);
		txtVoteUseListVoteCount = (TextView)getView().findViewById(R.id.txtVoteUseListVoteCount);		
		listVoteUseList  = (ListView)getView().findViewById(R.id.listVoteUseList);
		
		ArrayColumn = new ArrayList<VoteLogColumn>();
		listener = new Listener(getActivity(), this, null);
		network = new NetworkError(getActivity());
		network.setNextReconnectListener(nextListener);
		AjaxQuery = new AQuery(getActivity());
		progress = new CustomProgress(getActivity());
		
		if(position == 0){
			txtVoteUseListColumn1.setText(getString(R.string.txt_setting_vote_use_list_table_column_01));
			txtVoteUseListColumn2.setText(getString(R.string.txt_setting_vote_use_list_table_column_02));
			txtVoteUseListColumn3.setText(getString(R.string.txt_setting_vote_use_list_table_column_03));
		}
		else if(position == 1){
			txtVoteUseListColumn1.setText(getString(R.string.txt_setting_vote_use_list_table_column_01));
			txtVoteUseListColumn2.setText(getString(R.string.txt_setting_vote_use_list_table_column_04));
			txtVoteUseListColumn3.setText(getString(R.string.txt_setting_vote_use_list_table_column_05));
		}
		else if(position == 2){
			txtVoteUseListColumn1.setText(getString(R.string.txt_setting_vote_use_list_table_column_01));
			txtVoteUseListColumn2.setText(getString(R.string.txt_setting_vote_use_list_table_column_04));
			txtVoteUseListColumn3.setText(getString(R.string.txt_setting_vote_use_list_table_column_06));
		}
		
		adapter = new AdapterVoteUseList(getActivity(), R.layout.adapter_vote_use_list, ArrayColumn);
		listVoteUseList.setAdapter(adapter);
		
		self = this;
		
		AsyncListPointHistoryJson();
		super.onActivityCreated(savedInstanceState);
	}
	
	public String postData(JSONObject JsonValue) {
		String enc = null;
		try{
			if( JsonValue.length() > 0 )
				enc = Base64Des.EncDes(getActivity(), JsonValue.toString());
		}catch(Exception e){
		}

		if(enc==null) enc="";
		
		return enc;
	}
	
	public void AsyncListPointHistoryJson(){

		try{
			SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
			String UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
			position = getArguments().getInt(ARG_POSITION)+1;
			
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("UserInfoSeq", UserInfoSeq);
			jsonValue.put("Type",  position);
			
			String Service_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			String url = Service_Address + getString(R.string.Function_ListPointHistory);
			String enc = postData(jsonValue);
			
			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("enc", enc);	
			LogMessage.LogDebug("nh", "enc : " + enc);
			
			progress.setStartProgress();
			
			ArrayColumn.clear();
			
			AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status)
				{
					progress.setEndProgress();
					if(!isAdded()){
						return;
					}
					
					if(json!=null){
						try{
							Log.d("json", json.toString());
							
							INT_Result = json.getInt("Result");
							STR_Message = json.getString("Message");
							
							JSONArray jaData = new JSONArray(json.getString("Data"));
							JSONArray jaDataColumn01 = (JSONArray)jaData.get(0);
							JSONArray jaDataColumn02 = (JSONArray)jaData.get(1);
							
							for (int j = 0; j < jaDataColumn01.length(); j++)
							{
								JSONObject joData = (JSONObject) jaDataColumn01.get(j);
								String STR_DT = joData.getString("DT");
								String STR_Title = joData.getString("Title");
								String STR_Count = joData.getString("Count");
								
								if(position != 2){
									String[] STR_Title_Split = STR_Title.split(";");
									ArrayColumn.add(new VoteLogColumn(STR_DT, STR_Title_Split[2], STR_Count, null));
								}
								else{
									ArrayColumn.add(new VoteLogColumn(STR_DT, STR_Title, STR_Count, null));
								}
							}
							
							for (int j = 0; j < jaDataColumn02.length(); j++)
							{
								JSONObject joData = (JSONObject) jaDataColumn02.get(j);
								
								STR_UserVoteCount = joData.getString("Point");
							}
							
							adapter.notifyDataSetChanged();
							txtVoteUseListVoteCount.setText(getString(R.string.txt_vote_user_count,Integer.parseInt(STR_UserVoteCount)));
						}catch(JSONException e){
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						}	    			
					}else{
						network.setNetworkErrorCode(0);
					}
				}
			});	
		}catch(JSONException e){
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "0");
	}

	public static void setCurrentPosition(int position){
		self.currentposition = position;
	}
	
	onNextDefinitionListener nextListener = new onNextDefinitionListener(){
		@Override
		public void setReconnectNextListener()
		{
			AsyncListPointHistoryJson();
		}
	};
	
	@Override
	public void setGenericClickListener(int type, int position)
	{
	}
	
}
