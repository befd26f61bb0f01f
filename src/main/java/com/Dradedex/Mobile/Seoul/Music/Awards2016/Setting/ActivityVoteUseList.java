/*
 * Shows the vote history screen: a ViewPager fed by VoteUsePagerAdapter, one page per entry of the
 * tab_vote_use_name array, tied to a PagerSlidingTabStrip. Taps on the back layout go through
 * Listener to setGenericClickListener. Tab changes reach OnCurrentPosition, which hands the index
 * to FragmentVoteUseList's static setCurrentPosition.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.astuetz.PagerSlidingTabStrip;

/**
 * "My votes": one FragmentVoteUseList page per history type (positions 0-2 are types 1-3) in a
 * ViewPager under a tab strip. Tab changes are passed on to FragmentVoteUseList.
 */
public class ActivityVoteUseList extends FragmentActivity implements onGeneriClickListener, PagerSlidingTabStrip.OnCurrentPositionListener {

	private Listener listener = null;
	private PagerSlidingTabStrip tabs = null;
	private VoteUsePagerAdapter adapter = null;
	private LinearLayout layoutVoteUseListBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_use_list);

		// Passing this as the generic listener makes mClickListener forward the tapped view's id,
		// with position 0, to setGenericClickListener.
		listener = new Listener(this, this, null);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabVoteUseList);
		ViewPager pager = (ViewPager) findViewById(R.id.pagerVoteUseList);
		layoutVoteUseListBack = (LinearLayout) findViewById(R.id.layoutVoteUseListBack);
		adapter = new VoteUsePagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
		// Registered after setViewPager, so the strip already knows the pager whose position it
		// reports.
		tabs.setOnCurrentPosition(this);

		tabs.setIndicatorColor(0xFFF51E7B);
		tabs.setIndicatorTextColor(0xFFF51E7B);
		tabs.setTextColor(Color.parseColor("#727275"));
		tabs.setTextSize(13);
		tabs.setIndicatorHeight(12);
		tabs.setBackgroundColor(Color.WHITE);
		tabs.setDividerColor(Color.WHITE);

		layoutVoteUseListBack.setOnClickListener(listener.mClickListener);
	}

	@Override
	public void setGenericClickListener(int resId, int position) {
		switch (resId) {
		// Only the back layout is handled; any other id is ignored.
		case R.id.layoutVoteUseListBack:
			finish();
			break;
		}
	}

	/**
	 * super is not called, so nothing, fragment state included, is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	public class VoteUsePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Read from the outer activity's resources when the adapter is built; its length fixes the
		 * page count, and position indexes it directly.
		 */
		private final String[] TITLES = getResources().getStringArray(R.array.tab_vote_use_name);
		public VoteUsePagerAdapter(FragmentManager fm) {
			super(fm);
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
		public Fragment getItem(int position) {
			// Positions are 0-based, for example the first tab gives newInstance(0).
			return FragmentVoteUseList.newInstance(position);
		}

		/**
		 * Both destroyItem overloads do nothing, so a page's fragment is never removed once it has
		 * been created.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}
	}

	@Override
	public void OnCurrentPosition(int selectPos) {
		// 선택된 탭의 프래그먼트에 현재 위치를 전달한다
		FragmentVoteUseList.setCurrentPosition(selectPos);
	}
}
