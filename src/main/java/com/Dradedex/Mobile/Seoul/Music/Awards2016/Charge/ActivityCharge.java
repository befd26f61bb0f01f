/*
 * Shows a two-page charge screen: a ViewPager of fragments under a tab strip styled with a pink
 * accent colour. onCreate builds the pager adapter, connects the tab strip, loads the settings
 * preferences and hands the guide button to a Listener built with this activity. When a tab is
 * selected, its index is forwarded to the static setCurrentView of the matching fragment class.
 * Pressing back opens a confirmation dialog. Confirming it clears the stored user info when
 * auto-login is "0", then finishes the activity.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.astuetz.PagerSlidingTabStrip;

public class ActivityCharge extends FragmentActivity implements onGeneriClickListener, PagerSlidingTabStrip.OnCurrentPositionListener {

    /**
     * Created with the activity on the UI thread, so drawable steps scheduled through
     * drawableCallback run on the main looper.
     */
    private final Handler handler = new Handler();
    private Listener listener = null;
    private CustomAlertDialog AlertDialog = null;
    private PagerSlidingTabStrip tabs = null;
    private ChargePagerAdapter adapter = null;
    private Button btnChargeGuide = null;
    /**
     * Layered background from the last changeColor call; null means the next call has nothing to
     * fade from.
     */
    private Drawable oldBackground = null;
    /**
     * ARGB value with full alpha (FF).
     */
    private int currentColor = 0xFFF51E7B; // 색상설정
    private String STR_AutoLogin = null;
    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        listener = new Listener(this, this, null);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabCharge);
        ViewPager pager = (ViewPager) findViewById(R.id.pagerCharge);
        adapter = new ChargePagerAdapter(getSupportFragmentManager());
        btnChargeGuide = (Button) findViewById(R.id.btnChargeGuide);
        // Private preferences file that holds the auto-login flag and the user info cleared on
        // exit.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        listener = new Listener(this, this, null);

        // After recreation there is no previous background, so the first changeColor applies the
        // colour without a transition.
        if (savedInstanceState != null) {
            oldBackground = null;
        }

        pager.setAdapter(adapter);
        tabs.setShouldExpand(true);
        // The pager already has its adapter at this point; the tab strip reads its titles and
        // count from that adapter.
        tabs.setViewPager(pager);
        tabs.setOnCurrentPosition(this);

        // oldBackground is still null here, so the first colour is applied without fading.
        changeColor(currentColor);

        btnChargeGuide.setOnClickListener(listener.mClickListener);
    }

    @Override
    public void onBackPressed() // 백화면을 눌렀을때 처리한다
    {
        // A new dialog is built on each back press. Its finish button gets mFinishClickListener
        // and its cancel button gets listener.mOKClickListener.
        AlertDialog = new CustomAlertDialog(
                this,
                getString(R.string.txt_custom_alert_title),
                getString(R.string.txt_custom_alert_contents_app_finish),
                getString(R.string.btn_custom_alert_finish),
                getString(R.string.btn_custom_alert_cancel),
                mFinishClickListener,
                listener.mOKClickListener);

        listener.setCustomAlert(AlertDialog);

        if ( !AlertDialog.isShowing() ) {
            AlertDialog.show();
        }
    }

    // ClickListener 처리
    View.OnClickListener mFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.dismiss();

            // With default "1", a missing key counts as auto-login, so nothing is cleared.
            STR_AutoLogin = pref.getString(
                    getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");

            // 자동로그인이 아닌경우 회원정보 null처리
            if (STR_AutoLogin.equals("0")) {
                // Reached only for an explicit "0". Both the user sequence and the phone number
                // are set to null, so the next launch has no stored user.
                SharedPreferences.Editor prefEdit = pref.edit();
                prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
                prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);
                prefEdit.commit();
            }
            // Runs whether or not the user info was cleared.
            finish();
        }//onClick
    };

    @Override
    public void setGenericClickListener(int resId, int position) {
        // Only the guide button id is handled; any other id does nothing.
        switch (resId) {
            // 충전이용안내
            case R.id.btnChargeGuide:
                Intent intent = new Intent(this, ActivityWebview.class);
                // The "TypeName" extra tells ActivityWebview which content to load.
                intent.putExtra("TypeName", "ChargeGuide");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    public class ChargePagerAdapter extends FragmentPagerAdapter {
        /**
         * The page count equals the length of this string array, so the array sets how many tabs
         * appear.
         */
        private final String[] TITLES = getResources().getStringArray(R.array.tab_charge_name);
        public ChargePagerAdapter(FragmentManager fm) {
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
            // Position 0 is the pay page and every other position is the free page; with three
            // titles, positions 1 and 2 would both be free pages.
            return position == 0 ? FragmentPayCharge.newInstance(position) : FragmentFreeCharge.newInstance(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {}
    }

    /**
     * The tab strip calls this with the selected index. Index 0 goes to FragmentPayCharge and any
     * other index goes to FragmentFreeCharge.
     */
    @Override
    public void OnCurrentPosition(int selectPos)
    {
        // 선택된 탭의 프래그먼트에 현재 위치를 전달한다
        if (selectPos == 0) {
            FragmentPayCharge.setCurrentView(selectPos);
        } else {
            FragmentFreeCharge.setCurrentView(selectPos);
        }
    }

    private void changeColor(int newColor) {

        // Tab label text stays a fixed gray; only the indicator and the indicator text follow
        // newColor.
        int textColor = Color.parseColor("#727275");

        tabs.setIndicatorColor(newColor);
        tabs.setIndicatorTextColor(newColor);
        tabs.setTextColor(textColor);
        tabs.setTextSize(13);
        tabs.setIndicatorHeight(12);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setDividerColor(Color.WHITE);

        // The layered background is built only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LayerDrawable ld;
            Drawable colorDrawable = new ColorDrawable(newColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            // The solid colour sits under the actionbar_bottom drawable.
            ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

            if (oldBackground == null) {
                // Before API 17 the drawable is given drawableCallback, so its scheduled steps are
                // posted through handler.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[] {oldBackground, ld } );
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                }
                // Fades from the previous background to the new one over 200 ms.
                td.startTransition(200);
            }
            // Kept so the next colour change fades from this background.
            oldBackground = ld;
        }
        // Remembered so later calls know the colour currently shown.
        currentColor = newColor;
    }

    /**
     * Passes drawable scheduling on to handler and ignores invalidation requests.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override public void invalidateDrawable(Drawable who) {}
        // The drawable's "when" is an uptime-based time, which is the time base postAtTime
        // expects.
        @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { handler.postAtTime(what, when); }
        @Override public void unscheduleDrawable(Drawable who, Runnable what) { handler.removeCallbacks(what); }
    };
}
