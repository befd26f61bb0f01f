/*
 * Builds a four-tab screen whose tabs host the vote list, event, charge and setting activities,
 * each started by its own intent and shown with its own indicator image. The TabHost and the four
 * indicator images are kept in static fields, so other code can call the static setTabMove to
 * switch tabs and highlight the matching indicator, but only after onCreate has filled those
 * fields. When another intent reaches this activity, onNewIntent either finishes the activity or
 * switches to the tab number carried in the extras, unless the intent marks a push receipt.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge.ActivityCharge;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Event.ActivityEvent;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivitySetting;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class Tab extends TabActivity{

	/**
	 * These are static so the static setTabMove can reach them; they stay null until onCreate
	 * runs, so setTabMove must not be called before that.
	 */
	private static ImageView imgTabImage1 = null;
	private static ImageView imgTabImage2 = null;
	private static ImageView imgTabImage3 = null;
	private static ImageView imgTabImage4 = null;
	
	private static TabHost tabHost;
	
	/**
	 * Tab shown at the end of onCreate; it starts at 0, the vote list tab.
	 */
	int iSelectedTab = 0;
	private String sRegId = null;
	
	private String ViewId = null;
	private String ViewTag = null;
	
	private boolean bReceivePush = false;	// 푸시수신으로 이동하는지
	
	/**
	 *	Preferences 
	 */
	private SharedPreferences pref = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		
		LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
		// Each tab inflates its own copy of the layout, because a single view can have only one
		// parent and so can be the indicator of only one tab.
		View viewTabImage1 = li.inflate(R.drawable.tab_image, null);
		View viewTabImage2 = li.inflate(R.drawable.tab_image, null);
		View viewTabImage3 = li.inflate(R.drawable.tab_image, null);
		View viewTabImage4 = li.inflate(R.drawable.tab_image, null);
		
		imgTabImage1 = (ImageView) viewTabImage1.findViewById(R.id.imgTabImage);
		imgTabImage2 = (ImageView) viewTabImage2.findViewById(R.id.imgTabImage);		
		imgTabImage3 = (ImageView) viewTabImage3.findViewById(R.id.imgTabImage);
		imgTabImage4 = (ImageView) viewTabImage4.findViewById(R.id.imgTabImage);
		
		// setTabMove toggles the selected state of these views, which these backgrounds can react
		// to.
		imgTabImage1.setBackgroundResource(R.drawable.selector_tab_1);
		imgTabImage2.setBackgroundResource(R.drawable.selector_tab_2);
		imgTabImage3.setBackgroundResource(R.drawable.selector_tab_3);
		imgTabImage4.setBackgroundResource(R.drawable.selector_tab_4);
		
		Resources res = getResources();
		
		tabHost = getTabHost();
		
		TabHost.TabSpec spec;
		Intent intent;
		
		// Tabs are added in this order, so indices 0 to 3 mean vote list, event, charge and
		// setting; setTabMove and the tab-number extra in onNewIntent both rely on this order.
		intent = new Intent(this, ActivityVoteList.class);		
		spec = tabHost.newTabSpec(res.getString(R.string.tab_tag1)).setIndicator(imgTabImage1).setContent(intent);
		tabHost.addTab(spec);
			
		intent = new Intent(this, ActivityEvent.class);
		spec = tabHost.newTabSpec(res.getString(R.string.tab_tag2)).setIndicator(imgTabImage2).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, ActivityCharge.class);
		spec = tabHost.newTabSpec(res.getString(R.string.tab_tag3)).setIndicator(imgTabImage3).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, ActivitySetting.class);
		spec = tabHost.newTabSpec(res.getString(R.string.tab_tag4)).setIndicator(imgTabImage4).setContent(intent);
		tabHost.addTab(spec);
		
		// 푸시에 의해 실행된건지
		Intent pushIntent = getIntent();
		// Within this class only onNewIntent reads the push flag, and it overwrites it from the
		// new intent first.
		bReceivePush = pushIntent.getBooleanExtra(getString(R.string.INTENT_EXTRA_PUSH_RECEIVE), false);
		ViewId = pushIntent.getStringExtra(getString(R.string.INTENT_EXTRA_PUSH_VIEW_ID));
		
		tabHost.setCurrentTab(iSelectedTab);
	}
	
	public static void setTabMove(int move) {

		// All four are cleared first so that at most one indicator is left selected.
		imgTabImage1.setSelected(false);
		imgTabImage2.setSelected(false);
		imgTabImage3.setSelected(false);
		imgTabImage4.setSelected(false);

		// Each case shows tab move and selects its indicator, e.g. 2 opens the charge tab and
		// selects the third image; a value outside 0 to 3 matches no case, leaving every indicator
		// unselected and the current tab unchanged.
		switch (move) {
		case 0:						// 투표창
			tabHost.setCurrentTab(move);
			imgTabImage1.setSelected(true);
			break;
			
		case 1:						// 이벤트
			tabHost.setCurrentTab(move);
			imgTabImage2.setSelected(true);
			break;
			
		case 2:						// 충전소
			tabHost.setCurrentTab(move);
			imgTabImage3.setSelected(true);
			break;
			
		case 3:						// 설정
			tabHost.setCurrentTab(move);
			imgTabImage4.setSelected(true);
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		
		// The finish flag is checked before anything else, so a finishing intent never switches
		// tabs.
		boolean bFinish = intent.getBooleanExtra(getString(R.string.INTENT_EXTRA_TAB_FINISH), false);
		bReceivePush = intent.getBooleanExtra(getString(R.string.INTENT_EXTRA_PUSH_RECEIVE), false);
		
		if (bFinish) {
			finish();
		} else {
			// A missing tab number defaults to 0, the first tab.
			int iTabNum = intent.getIntExtra(getString(R.string.INTENT_EXTRA_TAB_TAB_NUMBER), 0);
			
			// 푸시 수신이 아닐 때만 요청된 탭으로 이동
			if (!bReceivePush) {
				// This switches tabs without changing the indicators' selected states, unlike
				// setTabMove.
				tabHost.setCurrentTab(iTabNum);
			}
			
		}
	}
}
