/*
 * Robolectric tests of the charge screen: each test joins a member through the test backend,
 * builds either Tab or ActivityCharge, and takes the pages of its pager. They then check the
 * points labels, which price buttons are visible, and what each button starts or which dialog it
 * raises. dialogAfter finds the dialog an action brings up, message reads its text whatever kind
 * it is, and started takes the next started activity off the queue. The third test changes stored
 * prices and two backend settings, and puts the settings back in a finally block.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.app;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.call;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.prefs;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.str;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Host;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paid and free charge: the fragments of ActivityCharge, Tab's charge tab. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	/** Starts the backend, joins a member with the phone number and stores it as logged in (null: logged out). */
	static String login(String phone) throws Exception {
		Host.start();
		return Host.login(phone);
	}

	/** Runs the action and waits for the dialog it brings up (not a progress); returns it. */
	static Dialog dialogAfter(Runnable action) {
		// Counting the dialogs before the action lets the search look only at dialogs shown
		// afterwards, so a dialog left from an earlier step is never returned.
		int before = ShadowDialog.getShownDialogs().size();
		action.run();
		Dialog[] found = new Dialog[1];
		// Polls because the dialog can appear only after a reply arrives. Each pass rescans the
		// new dialogs and keeps the last one still showing, skipping progress dialogs raised while
		// a request is pending.
		Host.waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (Dialog d : shown.subList(before, shown.size()))
				if (!(d instanceof ProgressDialog) && d.isShowing())
					found[0] = d;
			return found[0] != null;
		});
		return found[0];
	}

	/** The message of a CustomAlertDialog or an AlertDialog. */
	static String message(Dialog d) {
		// An AlertDialog keeps its message in its shadow; any other dialog is read from its
		// txtCustomMessage view.
		return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage().toString() : text(d, R.id.txtCustomMessage);
	}

	/**
	 * Removes the intent from the shadow's queue, so two calls never return the same start;
	 * returns null once the queue is empty.
	 */
	static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Waits on the points label because it is filled in asynchronously, and checks the use count
	 * only once the points match. For a new member, points 5 and count 0 give the two formatted
	 * strings compared here.
	 */
	static void waitPoints(View page, int pointId, int countId, int points, int count) {
		Host.waitFor(() -> text(page, pointId).equals(str(R.string.txt_vote_use_detail_point, "" + points)));
		assertEquals(str(R.string.txt_vote_use_detail_use_count, "" + count), text(page, countId));
	}

	@Test
	public void paidChargeShowsPointsAndOpensTheChargeList() throws Exception {
		String seq = login("13906000001");
		// setTabMove(2) selects the charge tab, so the local activity manager's current activity
		// is then ActivityCharge.
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		Tab.setTabMove(2);
		ActivityCharge charge = (ActivityCharge) tab.getLocalActivityManager().getCurrentActivity();
		View pay = Host.page(charge, R.id.pagerCharge, 0);
		waitPoints(pay, R.id.txtPayChargeVoteCount, R.id.txtPayChargeUseCount, 5, 0);
		// prices stored by the vote list (2000, 4000): all buttons show
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btnPayCharge2000).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btnPayCharge4000).getVisibility());

		// a vote elsewhere: switching back to the tab reads the points again
		call("Function_UpdateVote", new JSONObject().put("UserInfoSeq", seq).put("CandidateSeq", 1));
		Tab.setTabMove(0);
		Tab.setTabMove(2);
		waitPoints(pay, R.id.txtPayChargeVoteCount, R.id.txtPayChargeUseCount, 4, 1);

		// Drains every start queued so far, including any from setting up Tab, so the next
		// started() returns the activity this button opens.
		while (started() != null) {}
		pay.findViewById(R.id.btnPayCharge2000).performClick();
		// peek waits without taking the intent, leaving it queued for started() on the next line.
		Host.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent list = started();
		assertEquals(ActivityChargeList.class.getName(), list.getComponent().getClassName());
		// The 2000 button passes position 1, and the pop-up list string is compared exactly as the
		// activity builds it.
		assertEquals(1, list.getIntExtra("SKU_POSITION", -1));
		assertEquals("1;1;1;Empty;Empty;Empty", list.getStringExtra("SKU_POPUP_LIST"));

		// The guide button sits on the activity rather than on a page, and the test reads its
		// intent without waiting.
		charge.findViewById(R.id.btnChargeGuide).performClick();
		Intent guide = started();
		assertEquals(ActivityWebview.class.getName(), guide.getComponent().getClassName());
		assertEquals("ChargeGuide", guide.getStringExtra("TypeName"));

		// Going back asks for confirmation first, and only its positive button finishes the
		// activity.
		charge.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.txt_custom_alert_contents_app_finish), message(exit));
		exit.findViewById(R.id.btnCustomPositive).performClick();
		assertTrue(charge.isFinishing());
	}

	@Test
	public void freeChargeOpensEachWallWithTheMember() throws Exception {
		String seq = login("13906000002");
		// Built on its own, without Tab, so the tab strip is the only way this test changes pages.
		ActivityCharge charge = Robolectric.buildActivity(ActivityCharge.class).setup().get();
		View free = Host.page(charge, R.id.pagerCharge, 1);
		// the strip's second tab selects the free charge page, which reads the points
		((ViewGroup) ((ViewGroup) charge.findViewById(R.id.tabCharge)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) charge.findViewById(R.id.pagerCharge)).getCurrentItem());
		waitPoints(free, R.id.txtFreeChargeVoteCount, R.id.txtFreeChargeUseCount, 5, 0);

		// Both the dialog and the toast that follows come from this one click.
		Dialog adSync = dialogAfter(() -> free.findViewById(R.id.btnFreeChargeAdSync).performClick());
		assertEquals("User ID: " + seq, message(adSync));
		// the start report goes to the ad-sync server on a worker thread; its status is toasted
		Host.waitFor(() -> "실행형 앱 실행 중".equals(ShadowToast.getTextOfLatestToast()));
		// Each of the other two wall buttons is expected to show the same member dialog.
		for (int id : new int[] { R.id.btnFreeChargeNAS, R.id.btnFreeChargeTNK }) {
			assertEquals("User ID: " + seq, message(dialogAfter(() -> free.findViewById(id).performClick())));
		}
		free.findViewById(R.id.btnFreeChargeTapJoy).performClick();
		// the Tapjoy stand-in has no content to show
		Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("handle situation where there is no content"));
	}

	@Test
	public void pricesSeasonAndLoginDecideWhatAButtonDoes() throws Exception {
		login(null);
		// With both stored prices at 0 only the 1000 button stays visible, unlike the first test,
		// where stored prices of 2000 and 4000 show every button.
		prefs().edit().putInt(str(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_PRICE_2000), 0)
				.putInt(str(R.string.SHARED_PREFERENCES_SETTING_PAYMENT_PRICE_4000), 0).commit();
		ActivityCharge charge = Robolectric.buildActivity(ActivityCharge.class).setup().get();
		View pay = Host.page(charge, R.id.pagerCharge, 0), free = Host.page(charge, R.id.pagerCharge, 1);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btnPayCharge1000).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.btnPayCharge2000).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.btnPayCharge4000).getVisibility());

		// One paid button and one free button go through the same two loops, so both pages are
		// checked against each rule.
		View[] buttons = { pay.findViewById(R.id.btnPayCharge1000), free.findViewById(R.id.btnFreeChargeAdSync) };
		// season open, logged out: the login prompt leads to the login screen
		for (View button : buttons) {
			Dialog prompt = dialogAfter(button::performClick);
			assertEquals(str(R.string.txt_custom_alert_contents_login_info_null), message(prompt));
			prompt.findViewById(R.id.btnCustomPositive).performClick();
			// Taking the login intent here leaves the queue empty, which the assertNull after the
			// closed-season loop relies on.
			assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
		}
		// season closed: the server's message, nothing opens
		String season = Host.setting("charge.season", "N"), msg = Host.setting("charge.msg", "<b>本季</b>充值已结束");
		try {
			for (View button : buttons) {
				Dialog closed = dialogAfter(button::performClick);
				// The dialog text is the server message with its markup removed.
				assertEquals("本季充值已结束", message(closed));
				closed.findViewById(R.id.btnCustomPositive).performClick();
			}
			assertNull(started());
		} finally {
			Host.setting("charge.season", season);
			Host.setting("charge.msg", msg);
		}
	}

	@Test
	public void pointsReplyForAPageRotatedAwayIsDropped() throws Exception {
		login("13906000003");
		// the old pages' replies end their progress and nothing else
		assertEquals("[]", Host.rotatedBeforeReplies(ActivityCharge.class).toString());
	}
}
