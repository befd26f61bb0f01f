/*
 * Shows a tab strip over a ViewPager of FragmentMajorVoteList pages titled from the
 * tab_major_vote_list_name array, with a guide button, a refresh area and a banner. Those three
 * views share listener.mClickListener, and setGenericClickListener handles exactly their ids.
 * Pages are tracked in fragmentVoteList by position. The adapter fills a slot when it creates a
 * page, and OnCurrentPosition records the selected index and fills a missing slot so refresh
 * reaches the visible page. Back opens a confirm dialog whose finish action clears stored login
 * data when auto login is off.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.astuetz.PagerSlidingTabStrip;

public class ActivityMajorVoteList extends FragmentActivity implements onGeneriClickListener, PagerSlidingTabStrip.OnCurrentPositionListener {
	/**
	 * Runs the frames that drawableCallback schedules for the tab background drawables.
	 */
	private final Handler handler = new Handler();
	private Handler handlerTitle = new Handler();
	
	private VoteListPagerAdapter adapter			= null;
	private PagerSlidingTabStrip tabs					= null;
	/**
	 * Indexed by page position and sized in onCreate to the title count. A slot stays null until
	 * getItem creates that page.
	 */
	private FragmentMajorVoteList[] fragmentVoteList 	= null;
	private CustomAlertDialog AlertDialog				= null;
	private Listener listener									= null;
	private SharedPreferences pref								= null;
	/**
	 * Previous background layer; changeColor cross-fades from it to the new one.
	 */
	private Drawable oldBackground								= null;
	
	private FragmentTransaction transaction					= null;
	
	private Button btnVoteListGuide		=	null; 
		
	private LinearLayout layoutBanner						= null;
	private LinearLayout layoutDiplay							= null;
	private LinearLayout layoutSettingVersionRefresh	= null;

	private TextView txtDisplaySubTitle						= null;
	private TextView txtDisplayTitle							= null;
	 
	private ImageView imgDdaysForontNumber			= null;
	private ImageView imgDdaysBackNumber			= null;
	private ImageView imgHourForontNumber			= null;
	private ImageView imgHourBackNumber				= null;
	private ImageView imgMinuteForontNumber			= null;
	private ImageView imgMinuteBackNumber			= null;
	private ImageView imgDdaysD								= null;
	private ImageView imgDdaysDash							= null;
	private ImageView imgTimeColon							= null;
	
	private FragmentMajorDisplay fragmentDisplay 	= null;
	
	/**
	 * Initial ARGB colour for the tab indicator, applied once by changeColor in onCreate.
	 */
	private int currentColor 	= 0xFF1B534C;
	/**
	 * Last position reported by the tab strip; the refresh action targets this page.
	 */
	private int INT_CurrentPosition	= 0;

	private String STR_AutoLogin			= null;
	private String[] STR_Title			= null;
	
	View.OnClickListener mFinishClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// A missing auto-login value counts as "1", so login data is cleared only when the
			// value was explicitly stored as "0".
			STR_AutoLogin	= pref.getString(ActivityMajorVoteList.this.getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");

			if(STR_AutoLogin.equals("0")){	// 자동로그인이 아니면 로그인 정보 삭제 
				SharedPreferences.Editor prefEdit	= pref.edit();	
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);					// 사용자 정보 저장 (null)
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);			// 사용자 번호 (null)
				prefEdit.commit();
			}			
			
			finish();
		}
	};
	
	@Override	

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_major_vote_list);
	
		layoutSettingVersionRefresh	= (LinearLayout)findViewById(R.id.layoutSettingVersionRefresh);
		layoutDiplay						= (LinearLayout)findViewById(R.id.layoutDiplay);
		layoutBanner			 				= (LinearLayout)findViewById(R.id.layoutBanner);

		imgDdaysForontNumber				= (ImageView)findViewById(R.id.imgDdaysForontNumber);
		imgDdaysBackNumber				= (ImageView)findViewById(R.id.imgDdaysBackNumber);
		
		imgHourForontNumber				= (ImageView)findViewById(R.id.imgHourForontNumber);
		imgHourBackNumber					= (ImageView)findViewById(R.id.imgHourBackNumber);
		
		imgMinuteForontNumber				= (ImageView)findViewById(R.id.imgMinuteForontNumber);
		imgMinuteBackNumber				= (ImageView)findViewById(R.id.imgMinuteBackNumber);
		
		imgDdaysD								= (ImageView)findViewById(R.id.imgDdaysD);
		imgDdaysDash							= (ImageView)findViewById(R.id.imgDdaysDash);
		imgTimeColon							= (ImageView)findViewById(R.id.imgTimeColon);

		txtDisplayTitle							= (TextView)findViewById(R.id.txtDisplayTitle);
		txtDisplaySubTitle						= (TextView)findViewById(R.id.txtDisplaySubTitle);
		
		btnVoteListGuide			= (Button)findViewById(R.id.btnVoteListGuide);
		
		// Created before the click listeners are attached, because the three views take
		// listener.mClickListener.
		listener = new Listener(this, this, null);
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabVoteList);
		ViewPager pager = (ViewPager) findViewById(R.id.pagerVoteList);

		adapter = new VoteListPagerAdapter(getSupportFragmentManager());
		
		pref		= getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
		
		SharedPreferences.Editor prefEdit 	= pref.edit();
		// Sets the timer-hour flag to true on every creation of this screen. commit writes it
		// synchronously.
		prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_TIMER_HOUR), true);
		prefEdit.commit();

		if (savedInstanceState != null) {
			oldBackground = null;
		}

		pager.setAdapter(adapter);

		tabs.setShouldExpand(true);
	
		// 10 dp converted to pixels and truncated to int, e.g. 30 px at density 3.0. It is used as
		// the tabs' left and right padding.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		tabs.setTabPaddingLeftRight(pageMargin);
		tabs.setViewPager(pager);
		// Registers this activity to receive OnCurrentPosition calls from the strip.
		tabs.setOnCurrentPosition(this);
		String[] STR_TITLES = getResources().getStringArray(R.array.tab_major_vote_list_name);
		
		// Reads the same array resource as the adapter's TITLES, so every pager position fits in
		// this array.
		fragmentVoteList = new FragmentMajorVoteList[STR_TITLES.length];
		
		changeColor(currentColor);
		
		btnVoteListGuide.setOnClickListener(listener.mClickListener);
		layoutSettingVersionRefresh.setOnClickListener(listener.mClickListener);
		layoutBanner.setOnClickListener(listener.mClickListener);
		
	}
	
	@Override
	public void setGenericClickListener(int id, int type) {
		// Each case is one of the three views registered in onCreate. type is never read. The two
		// web cases open ActivityWebview with a TypeName extra of Guide or Notice.
		switch (id) {
		case R.id.btnVoteListGuide:	// 이용방법 안내 

			Intent intent = new Intent(this, ActivityWebview.class);
			intent.putExtra("TypeName", "Guide");
			startActivity(intent);
			
			break;
			

		case R.id.layoutSettingVersionRefresh:	/** Refresh */
			
			// Requires the slot at INT_CurrentPosition to have been filled by getItem or
			// OnCurrentPosition.
			adapter.getFragment(INT_CurrentPosition).OnActivityToFragement();

			break;
			
		case R.id.layoutBanner: 
			Intent intentNotice = new Intent(this, ActivityWebview.class);
			intentNotice.putExtra("TypeName", "Notice");
			startActivity(intentNotice);
			
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly. Each press builds a fresh dialog whose finish button runs
		// mFinishClickListener and whose cancel button uses listener.mOKClickListener, and the
		// dialog is handed to listener before it is shown.
		AlertDialog = new CustomAlertDialog(this, 
				getString(R.string.txt_custom_alert_title), 
				getString(R.string.txt_custom_alert_contents_app_finish), 
				getString(R.string.btn_custom_alert_finish), 
				getString(R.string.btn_custom_alert_cancel), 
				mFinishClickListener, 
				listener.mOKClickListener);

		listener.setCustomAlert(AlertDialog);
		
		if(!AlertDialog.isShowing())
			AlertDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();	
	}

	@Override
	public void onPause() {
		super.onPause();
	
		// Pending what=0 messages on handlerTitle are removed only when STR_Title is set.
		if(STR_Title != null)
			handlerTitle.removeMessages(0); 
	}
	
	/**
	 * Pager adapter whose getItem records each fragment it creates in fragmentVoteList, so the
	 * activity can later reach a page by position.
	 */
	public class VoteListPagerAdapter extends FragmentPagerAdapter {
		private String[] TITLES = null;

		public VoteListPagerAdapter(FragmentManager fm) {
			super(fm);
			
			TITLES = getResources().getStringArray(R.array.tab_major_vote_list_name);
}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		/**
		 * view pager count return
		 */
		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * position 에 해당하는 fragment 를 생성한다.
		 */
		@Override
		public FragmentMajorVoteList getItem(int position) {
			// Creates a new instance on every call and overwrites the slot. Both the pager and
			// OnCurrentPosition call it.
			fragmentVoteList[position] = FragmentMajorVoteList.newInstance(position);		
				
			return fragmentVoteList[position];
		}

		/**
		 * Returns the stored page, or null if that position was never created.
		 */
		public FragmentMajorVoteList getFragment(int position) {
			return fragmentVoteList[position];
		} 

		/**
		 * Both destroyItem overloads have empty bodies and skip super, so pages are never detached
		 * and every created fragment stays attached.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	@Override
	public void OnCurrentPosition(int position) { 
		INT_CurrentPosition = position;
		
		if (adapter.getFragment(position) == null)
			adapter.getItem(position);
	
		FragmentMajorVoteList.setCurrentView(position);
	}
	
	private void changeColor(int newColor) {
		// Indicator and indicator text use newColor, and the other tab text uses grey #7a7c85.
		int textColor						= Color.parseColor("#7a7c85");
		
		tabs.setIndicatorColor(newColor);
		tabs.setIndicatorTextColor(newColor);
		tabs.setTextColor(textColor);
		tabs.setTextSize(13);
		tabs.setIndicatorHeight(12);
		tabs.setBackgroundColor(Color.WHITE);

		// From Honeycomb on, builds a layer of newColor under actionbar_bottom. When an older
		// layer exists, it cross-fades from it over 200 ms. Below JELLY_BEAN_MR1, the drawables
		// get drawableCallback so their frames run through handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Drawable colorDrawable 	= new ColorDrawable(newColor);
			Drawable bottomDrawable 	= getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld 				= new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

			if (oldBackground == null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					ld.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				} 

				td.startTransition(200);
			}

			// Stored so the next changeColor call fades from this layer.
			oldBackground = ld;
		}

		currentColor = newColor;
	}

	/**
	 * scheduleDrawable times are in uptime milliseconds, the same clock Handler.postAtTime uses,
	 * so frames fire when the drawable asked. Invalidation is ignored.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
