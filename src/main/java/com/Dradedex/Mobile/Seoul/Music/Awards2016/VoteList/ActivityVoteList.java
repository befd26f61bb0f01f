/*
 * Runs the vote-list screen. It hosts a three-slot tabbed pager of FragmentVoteList pages and a
 * header that shows either a day countdown or an hour:minute countdown built from digit images. It
 * also rotates the header through yesterday's top titles. The fragments call back into this
 * activity through static listener registration to drive the countdown and title callbacks. The
 * activity routes the guide and refresh clicks through a shared Listener. It stores the hour-timer
 * flag and, on exit without auto login, clears the saved user fields.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList;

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

import java.util.ArrayList;

public class ActivityVoteList extends FragmentActivity implements onGeneriClickListener
		,PagerSlidingTabStrip.OnCurrentPositionListener, FragmentVoteList.onVoteListListener{
	
	/**
	 * Backs drawableCallback, so drawable animation frames are scheduled and cancelled on the main
	 * thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Drives the title rotation: run is posted here once titles exist and keeps re-posting itself.
	 */
	private Handler handlerTitle = new Handler();
	
	private Listener listener = null;
	private CustomAlertDialog AlertDialog = null;
	
	/**
	 * Installed only on pre-JELLY_BEAN_MR1 devices in changeColor, so that a LayerDrawable or
	 * TransitionDrawable with no view host can still run its scheduled frames.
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
	
	/**
	 * Filled by the adapter's getItem and read back by getFragment, so a tab position must stay
	 * below this array's length.
	 */
	private FragmentVoteList[] fragmentVoteList = null;
	private PagerSlidingTabStrip tabs = null;
	private VoteListPagerAdapter adapter = null;
	
	private LinearLayout layoutSettingVersionRefresh = null;
	private LinearLayout layoutDiplay = null;
	private ImageView imgDdaysForontNumber = null;
	private ImageView imgDdaysBackNumber = null;
	private ImageView imgHourForontNumber = null;
	private ImageView imgHourBackNumber = null;
	private ImageView imgMinuteForontNumber = null;
	private ImageView imgMinuteBackNumber = null;
	private ImageView imgDdaysD = null;
	private ImageView imgDdaysDash = null;
	private ImageView imgTimeColon = null;
	private TextView txtDisplayTitle = null;
	private TextView txtDisplaySubTitle = null;
	private Button btnVoteListGuide = null;
	
	private FragmentDisplay fragmentDisplay = null;
	
	/**
	 * The last LayerDrawable built by changeColor; when it is non-null, the next color change
	 * crossfades from it instead of starting fresh.
	 */
	private Drawable oldBackground = null;
	/**
	 * Opaque ARGB color applied to the tab indicator and background layer on creation.
	 */
	private int currentColor = 0xFFF51E7B;
	
	/**
	 * Updated by the tab strip on every page change; the refresh click uses it to pick which page
	 * to reload.
	 */
	private int INT_CurrentPosition = 0; 
	
	private String STR_AutoLogin = null;

	/**
	 * Stays null until the first title list arrives; onResume and onPause use it as the signal
	 * that rotation has started.
	 */
	private String[] STR_Title = null;
	
	/**
	 * The last transaction run by the title rotation; while it is null, the first rotation step
	 * only performs a replace.
	 */
	private FragmentTransaction transaction = null;
	
	private SharedPreferences pref = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_vote_list);  
	      
	      layoutSettingVersionRefresh = (LinearLayout)findViewById(R.id.layoutSettingVersionRefresh);
	      layoutDiplay = (LinearLayout)findViewById(R.id.layoutDiplay);
	      imgDdaysForontNumber = (ImageView)findViewById(R.id.imgDdaysForontNumber);
	      imgDdaysBackNumber = (ImageView)findViewById(R.id.imgDdaysBackNumber);
	      imgHourForontNumber = (ImageView)findViewById(R.id.imgHourForontNumber);
	      imgHourBackNumber = (ImageView)findViewById(R.id.imgHourBackNumber);
	      imgMinuteForontNumber = (ImageView)findViewById(R.id.imgMinuteForontNumber);
	      imgMinuteBackNumber = (ImageView)findViewById(R.id.imgMinuteBackNumber);
	      imgDdaysD = (ImageView)findViewById(R.id.imgDdaysD);
	      imgDdaysDash = (ImageView)findViewById(R.id.imgDdaysDash);
	      imgTimeColon = (ImageView)findViewById(R.id.imgTimeColon);
	      txtDisplayTitle = (TextView)findViewById(R.id.txtDisplayTitle);
	      txtDisplaySubTitle = (TextView)findViewById(R.id.txtDisplaySubTitle);
	      btnVoteListGuide = (Button)findViewById(R.id.btnVoteListGuide);
	      
	      // One Listener is shared by the guide button, the refresh layout and the back-press
	      // dialog; clicks come back through setGenericClickListener.
	      listener = new Listener(this, this, null);
	      tabs = (PagerSlidingTabStrip) findViewById(R.id.tabVoteList);
	      ViewPager pager = (ViewPager) findViewById(R.id.pagerVoteList);
	      adapter = new VoteListPagerAdapter(getSupportFragmentManager());

	      // The hour timer flag is set to true and committed synchronously each time the activity is
	      // created.
	      pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
	      SharedPreferences.Editor prefEdit = pref.edit();
	      prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_TIMER_HOUR), true);
	      prefEdit.commit();
	      if (savedInstanceState != null) {
	          // A recreated activity starts with no previous background, so its first changeColor
	          // call skips the crossfade.
	          oldBackground = null;
	      }
	      pager.setAdapter(adapter);
	      tabs.setShouldExpand(true);
	      tabs.setViewPager(pager);
	      tabs.setOnCurrentPosition(this);
	      
	      // Sized 3 to match the expected number of tabs; getItem throws if tab_vote_list_name has
	      // more entries.
	      fragmentVoteList = new FragmentVoteList[3];
	      // Registers this activity statically with FragmentVoteList, so countdown and title
	      // updates from any page land here.
	      FragmentVoteList.setTimerListener(this);
	      FragmentVoteList.setTimerHourListener(this);
	      changeColor(currentColor);
	      
	      btnVoteListGuide.setOnClickListener(listener.mClickListener);
	      layoutSettingVersionRefresh.setOnClickListener(listener.mClickListener);
	}
	
	@Override
	public void setGenericClickListener(int resId, int listSubjectSeq) {
		switch (resId) {
		case R.id.btnVoteListGuide:
			Intent intent = new Intent(ActivityVoteList.this, ActivityWebview.class);
			intent.putExtra("TypeName", "Guide");
			startActivity(intent);
			break;

		case R.id.layoutSettingVersionRefresh:
			// Relies on OnCurrentPosition having filled this slot; before any page callback, the
			// fragment at position 0 must already have come from getItem.
			adapter.getFragment(INT_CurrentPosition)
				.OnActivityToFragement();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// A new dialog is built on every back press: the finish button runs mFinishClickListener,
		// and the cancel button uses the shared Listener's OK handler.
		AlertDialog = new CustomAlertDialog(ActivityVoteList.this
				, getString(R.string.txt_custom_alert_title)
				, getString(R.string.txt_custom_alert_contents_app_finish)
				, getString(R.string.btn_custom_alert_finish)
				, getString(R.string.btn_custom_alert_cancel)
				, mFinishClickListener
				, listener.mOKClickListener
				);
		listener.setCustomAlert(AlertDialog);
		if (AlertDialog.isShowing() == false) {
			AlertDialog.show();
		}
	}
    
	/**
	 * Closes the app from the back-press dialog. The auto-login setting defaults to "1" when
	 * absent, so only an explicit "0" clears the saved user sequence and phone number before
	 * finish.
	 */
	View.OnClickListener mFinishClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			
			STR_AutoLogin = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");
			if(STR_AutoLogin.equals("0")){
				SharedPreferences.Editor prefEdit = pref.edit();
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);
				prefEdit.commit();
			}
			finish();
		}
	};
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Restarts the rotation one second after returning to the screen, but only once a title
		// list has arrived.
		if(STR_Title != null){
			handlerTitle.postDelayed(run, 1000);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		
		if(STR_Title != null){
			handlerTitle.removeMessages(0);
		}
	}
	
	@Override
	public void OnCurrentPosition(int INT_CurrentPosition) {
		this.INT_CurrentPosition = INT_CurrentPosition;
		
		if(adapter.getFragment(INT_CurrentPosition) == null){
			adapter.getItem(INT_CurrentPosition);
		}
		FragmentVoteList.setCurrentView(INT_CurrentPosition);
	}
	
	/**
	 * Styles the tab strip with the given color for the indicator and grey (#727275) for the other
	 * text. On HONEYCOMB and later, it builds a color layer stacked with the actionbar_bottom
	 * drawable. The first call just stores that layer; later calls crossfade from the previous
	 * layer over 200 ms.
	 */
	private void changeColor(int newColor) {
		
		int newColorSub = Color.parseColor("#727275");
		
        tabs.setIndicatorColor(newColor);
        tabs.setIndicatorTextColor(newColor);
        tabs.setTextColor(newColorSub);
        tabs.setTextSize(13);
        tabs.setIndicatorHeight(12);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setDividerColor(Color.WHITE);
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Drawable colorDrawable = new ColorDrawable(newColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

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

            oldBackground = ld;
        }

        // Stored so later logic compares against the color last applied, not the initial default.
        currentColor = newColor;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
    

    @Override
	public void setOnTimerDdayListener(int Days, int Hour, int Minute) {
    	layoutDiplay.setVisibility(View.VISIBLE);
    	imgDdaysD.setVisibility(View.VISIBLE);
    	imgDdaysDash.setVisibility(View.VISIBLE);
    	imgDdaysForontNumber.setVisibility(View.VISIBLE);
    	imgDdaysBackNumber.setVisibility(View.VISIBLE);
    	imgHourForontNumber.setVisibility(View.GONE);
    	imgHourBackNumber.setVisibility(View.GONE);
    	imgTimeColon.setVisibility(View.GONE);
    	imgMinuteForontNumber.setVisibility(View.GONE);
    	imgMinuteBackNumber.setVisibility(View.GONE);
    	
    	String STR_Days = null;

    	// Each digit maps to a drawable named dday_N. For example, Days = 7 becomes "07", giving
    	// dday_0 and dday_7; Days = 23 gives dday_2 and dday_3.
    	if(Days >= 10){
	    	  STR_Days = String.valueOf(Days);
    		   imgDdaysForontNumber.setBackgroundResource(getResources().getIdentifier("@drawable/dday_"+STR_Days.substring(0,1), "drawable",this.getPackageName()));
    		   imgDdaysBackNumber.setBackgroundResource(getResources().getIdentifier("@drawable/dday_"+STR_Days.substring(1,2), "drawable",this.getPackageName()));
    	   } else {
    		   STR_Days =  "0"+String.valueOf(Days);
    		   imgDdaysForontNumber.setBackgroundResource(getResources().getIdentifier("@drawable/dday_"+STR_Days.substring(0,1), "drawable",this.getPackageName()));
    		   imgDdaysBackNumber.setBackgroundResource(getResources().getIdentifier("@drawable/dday_"+STR_Days.substring(1,2), "drawable",this.getPackageName()));
    	   }
	}

	@Override
	public void setDispalyTitleListener(ArrayList<ListYesterDayToTitle> list, int listSize) {
		
		if(STR_Title == null){
			STR_Title = new String[list.size()];
			for(int i=0; i<list.size(); i++){
				STR_Title[i] = list.get(i).STR_YesterDayTopTitle;
			}
			handlerTitle.postDelayed(run, 1000);
		}else {
			handlerTitle.removeMessages(0);
			STR_Title = new String[list.size()];
			for(int i=0; i<list.size(); i++){
				STR_Title[i] = list.get(i).STR_YesterDayTopTitle;
			}
			handlerTitle.postDelayed(run, 1000);
		}
	}
	
	/**
	 * Shows one subtitle and title pair in layoutFrameDisplay with a slide animation, then
	 * re-posts itself every 3 seconds. The index i wraps at the end of the arrays_display_title
	 * array, so STR_Title needs at least that many entries.
	 */
	Runnable run = new Runnable() {
		  int i=0;

		  @Override
		  public void run() {
			  String[] STR_SubTitle = getResources().getStringArray(R.array.arrays_display_title);
			  
			  if(transaction == null){
				  transaction = getSupportFragmentManager().beginTransaction();
				  transaction
					.setCustomAnimations(R.anim.up_to_down, R.anim.down_to_up)
					.replace(R.id.layoutFrameDisplay, new FragmentDisplay(STR_SubTitle[i], STR_Title[i]))
					.commit();
			}else {
				  transaction.remove(new FragmentDisplay(STR_SubTitle[i], STR_Title[i]));
				  transaction = getSupportFragmentManager().beginTransaction();
				  transaction
					.setCustomAnimations(R.anim.up_to_down, R.anim.down_to_up)
					.replace(R.id.layoutFrameDisplay, new FragmentDisplay(STR_SubTitle[i], STR_Title[i]))
					.commit();
			}
			
			// Wraps the index: with a 3-entry subtitle array, i runs 0, 1, 2, 0, and so on.
			if(i==STR_SubTitle.length-1){
				i=0;
			} else {
				i++;
			}
			
		    handlerTitle.removeMessages(0);
		    
			handlerTitle.postDelayed(run, 3000);
		  }
	};

	
	@Override
	public void setOnTimerHourListener(int Days, int Hour, int Minute,
			String Empty) {
		
		layoutDiplay.setVisibility(View.VISIBLE);
		imgDdaysD.setVisibility(View.GONE);
		imgDdaysDash.setVisibility(View.GONE);
		imgDdaysForontNumber.setVisibility(View.GONE);
		imgDdaysBackNumber.setVisibility(View.GONE);
		imgHourForontNumber.setVisibility(View.VISIBLE);
		imgHourBackNumber.setVisibility(View.VISIBLE);
		imgTimeColon.setVisibility(View.VISIBLE);
		imgMinuteForontNumber.setVisibility(View.VISIBLE);
		imgMinuteBackNumber.setVisibility(View.VISIBLE);
		
		String STR_Hour = null;
		
    	// Hour and minute are zero-padded to two characters and mapped to time_N drawables. For
    	// example, Hour 9 and Minute 45 give time_0, time_9, time_4 and time_5.
    	if(Hour >= 10){
    		STR_Hour = String.valueOf(Hour);
    		imgHourForontNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Hour.substring(0,1), "drawable",this.getPackageName()));
    		imgHourBackNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Hour.substring(1,2), "drawable",this.getPackageName()));
    	} else {
    		STR_Hour =  "0"+String.valueOf(Hour);
    		imgHourForontNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Hour.substring(0,1), "drawable",this.getPackageName()));
    		imgHourBackNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Hour.substring(1,2), "drawable",this.getPackageName()));
    	   }
		String STR_Minute = null;
		
    	if(Minute >= 10){
	    	  STR_Minute = String.valueOf(Minute);
    		   imgMinuteForontNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Minute.substring(0,1), "drawable",this.getPackageName()));
    		   imgMinuteBackNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Minute.substring(1,2), "drawable",this.getPackageName()));
    	   } else {
    		   STR_Minute =  "0"+String.valueOf(Minute);
    		   imgMinuteForontNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Minute.substring(0,1), "drawable",this.getPackageName()));
    		   imgMinuteBackNumber.setBackgroundResource(getResources().getIdentifier("@drawable/time_"+STR_Minute.substring(1,2), "drawable",this.getPackageName()));
    	   }
	}
	
	
	public class VoteListPagerAdapter extends FragmentPagerAdapter {
	    private String[] TITLES = null;
	    /**
	     * Tab titles come from tab_vote_list_name, and their count also sets the page count.
	     */
	    public VoteListPagerAdapter(FragmentManager fm) {
	        super(fm);

	    	TITLES = getResources().getStringArray(R.array.tab_vote_list_name);
	    	
	    }
	
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return TITLES[position];
	    }
	
	    @Override
	    public int getCount() {
	        return TITLES.length;
	    }
	
	    @Override
	    public FragmentVoteList getItem(int position) {
	    	fragmentVoteList[position] = FragmentVoteList.newInstance(position);
	    	return fragmentVoteList[position];
	    }
	
	    /**
	     * Left empty, so pages the pager drops are not detached and their stored references stay
	     * valid.
	     */
	    @Override
		public void destroyItem(ViewGroup container, int position, Object object) {}
	    @Override
	    public void destroyItem(View container, int position, Object object) {}
	    
	    public FragmentVoteList getFragment(int position){
	    	return fragmentVoteList[position];
	    }
	}

}
