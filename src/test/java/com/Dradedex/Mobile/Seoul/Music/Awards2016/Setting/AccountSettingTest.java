/*
 * Robolectric tests drive the settings screen and the screens it opens: the logged-out and
 * logged-in settings menu, vote history, tickets, terms and version check. Each test builds
 * activities, clicks their views and then checks texts, stored preferences, background drawables,
 * the alert shown and the next started activity. A member is logged in by writing the seq
 * preference before a screen is built. Tests that override a backend reply with Host.reply set it
 * back to an empty string in a finally block, so the override does not reach later tests. The
 * alert, click and started helpers come from AccountLoginTest.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.app;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.call;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.pref;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.prefs;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.str;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.AccountLoginTest.alert;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.AccountLoginTest.click;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.AccountLoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Host;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, my votes, my tickets, terms, version. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

	/**
	 * Host.start runs before every test; each test then reads and writes preferences through
	 * Host.pref, Host.prefs and Host.str.
	 */
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Returns the resource id that the view's background drawable was built from, read through
	 * Robolectric's drawable shadow. The switch checks compare it with btn_toggle_background,
	 * which goes with a stored "1", and btn_toggle_nomal_background, which goes with "0".
	 */
	static int background(ActivitySetting s, int id) {
		return shadowOf(s.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsTabShowsStateStoresSwitchesAndOpensMenus() {
		// Tab index 3 holds the settings screen; the cast fails if any other child activity is
		// current after the move.
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		Tab.setTabMove(3);
		ActivitySetting s = (ActivitySetting) tab.getLocalActivityManager().getCurrentActivity();
		// With no member logged in, the login row shows the login prompt string and the version
		// row shows the package version name, 1.0.
		assertEquals(s.getString(R.string.txt_setting_menu_login_column_01), text(s, R.id.txtSettingLoginID));
		assertEquals("当前版本 1.0", text(s, R.id.txtSettingVersionInfo));

		// Both switches start on: the auto-login and push preferences hold "1" before any click.
		int auto = R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO, push = R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE;
		assertEquals("1", pref(auto));
		assertEquals("1", pref(push));
		assertEquals(R.drawable.btn_toggle_background, background(s, R.id.slideBtnSettingLogin));
		// One click on each switch turns its preference to "0" and its background to the off
		// drawable.
		s.findViewById(R.id.slideBtnSettingLogin).performClick();
		s.findViewById(R.id.slideBtnSettingPush).performClick();
		assertEquals("0", pref(auto));
		assertEquals("0", pref(push));
		assertEquals(R.drawable.btn_toggle_nomal_background, background(s, R.id.slideBtnSettingLogin));
		assertEquals(R.drawable.btn_toggle_nomal_background, background(s, R.id.slideBtnSettingPush));
		// Back on the tab, the switches follow the stored values.
		Tab.setTabMove(0);
		// Only auto-login is turned back on, behind the screen's back. Showing tab 3 again must
		// draw the login switch on and leave push off, so the switches are read again from
		// preferences when the tab returns and are not kept from the earlier clicks.
		prefs().edit().putString(str(auto), "1").commit();
		Tab.setTabMove(3);
		assertEquals(R.drawable.btn_toggle_background, background(s, R.id.slideBtnSettingLogin));
		assertEquals(R.drawable.btn_toggle_nomal_background, background(s, R.id.slideBtnSettingPush));
		assertEquals("0", pref(push));

		// Logged out, the My votes and My tickets rows each show the login-required alert and then
		// start the login screen.
		for (int row : new int[] { R.id.layoutSettingMyVoteList, R.id.layoutSettingTicketList }) {
			click(s, row);
			assertEquals(s.getString(R.string.txt_custom_alert_contents_login_info_null), alert());
			assertEquals(ActivityLogin.class.getName(), started(s));
		}
		// The other rows each start one screen: login, the web page with TypeName Notice or Guide,
		// the terms and the version screen.
		click(s, R.id.layoutSettingLogin);
		assertEquals(ActivityLogin.class.getName(), started(s));
		click(s, R.id.layoutSettingNotice);
		assertEquals("Notice", shadowOf(s).getNextStartedActivity().getStringExtra("TypeName"));
		click(s, R.id.layoutSettingGuide);
		assertEquals("Guide", shadowOf(s).getNextStartedActivity().getStringExtra("TypeName"));
		click(s, R.id.layoutSettingAgree);
		assertEquals(ActivityServiceAgree.class.getName(), started(s));
		click(s, R.id.layoutSettingVersionInfo);
		assertEquals(ActivityVersion.class.getName(), started(s));

		// Back brings up the exit-confirmation text, and the screen is finishing afterwards.
		s.onBackPressed();
		assertEquals(s.getString(R.string.txt_custom_alert_contents_app_finish), alert());
		assertTrue(s.isFinishing());
	}

	@Test
	public void settingsForLoggedInMemberOpensListsAndLogsOut() {
		// The value returned by Host.member is used as the member's seq. The screen built next
		// shows that phone number together with the user code read from preferences, so the member
		// is logged in at that point.
		String seq = Host.member("8613905050010", "86");
		ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		assertEquals("8613905050010(我的用户代码 : " + pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE) + ")", text(s, R.id.txtSettingLoginID));
		click(s, R.id.layoutSettingMyVoteList);
		assertEquals(ActivityVoteUseList.class.getName(), started(s));
		click(s, R.id.layoutSettingTicketList);
		assertEquals(ActivityMyTicketList.class.getName(), started(s));

		// Tapping the login row while logged in logs out: the logout alert shows, the seq
		// preference is removed and the row returns to the login prompt.
		click(s, R.id.layoutSettingLogin);
		assertEquals(s.getString(R.string.txt_custom_alert_contents_logout), alert());
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO));
		assertEquals(s.getString(R.string.txt_setting_menu_login_column_01), text(s, R.id.txtSettingLoginID));

		// Leaving with auto-login off forgets the member.
		prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), seq).commit();
		// The seq is put back so that the exit has a member to forget. This click turns auto-login
		// from "1" to "0", and with auto-login off, confirming the exit removes the seq.
		s.findViewById(R.id.slideBtnSettingLogin).performClick();
		s.onBackPressed();
		assertEquals(s.getString(R.string.txt_custom_alert_contents_app_finish), alert());
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO));
		assertTrue(s.isFinishing());
	}

	/**
	 * Collects the CustomAlertDialogs that Robolectric recorded as shown and that are still
	 * showing, in the order they were shown.
	 */
	static List<Dialog> alerts() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomAlertDialog && d.isShowing()).collect(Collectors.toList());
	}

	@Test
	public void myVotesListsEachHistoryTypeAndRetries() throws Exception {
		String seq = Host.member("8613905050011", "86");
		// Result 100 marks success in these backend calls. The member casts one vote for candidate
		// 1 and makes one Google Play purchase of vote_point_1; the order number is built from the
		// seq, so it differs for each member.
		assertEquals(100, call("Function_UpdateVote", "{\"UserInfoSeq\":" + seq + ",\"CandidateSeq\":1}").getInt("Result"));
		assertEquals(100, call("Function_InsertGooglePay", "{\"UserInfoSeq\":" + seq
				+ ",\"OrderNumber\":\"h5-" + seq + "\",\"SKU\":\"vote_point_1\",\"Token\":\"t\"}").getInt("Result"));

		// The server can't be reached at first: each page offers a retry.
		Host.address(Host.DOWN);
		// With the backend unreachable, the test waits until two retry alerts are up at once. The
		// address is restored before any alert is confirmed, so each retry reaches the backend.
		ActivityVoteUseList a = Robolectric.buildActivity(ActivityVoteUseList.class).setup().get();
		Host.waitFor(() -> alerts().size() == 2);
		Host.address(Host.ADDRESS);
		for (Dialog d : alerts())
			d.findViewById(R.id.btnCustomPositive).performClick();

		// For each page, the expected values are header columns 2 and 3, then the row's content
		// and amount. Pages 0, 1 and 2 list points used, charged and received. The balance is 14
		// on every page: 5 from joining plus 10 from the purchase, less the 1 used by the vote.
		String[][] pages = { { "投票对象", "使用积分", "星光之歌", "1积分" }, { "内容", "充值积分", "Google Play vote_point_1", "10积分" },
				{ "内容", "获得积分", "新会员赠送", "5积分" } };
		// Each pass first taps child p of the tab strip so the pager shows that page, then waits
		// until the page's list holds its single history row.
		for (int p = 0; p < 3; p++) {
			((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabVoteUseList)).getChildAt(0)).getChildAt(p).performClick();
			View page = Host.page(a, R.id.pagerVoteUseList, p);
			ListView list = (ListView) page.findViewById(R.id.listVoteUseList);
			Host.waitFor(() -> list.getAdapter().getCount() == 1);
			assertEquals("日期", text(page, R.id.txtVoteUseListColumn1));
			assertEquals(pages[p][0], text(page, R.id.txtVoteUseListColumn2));
			assertEquals(pages[p][1], text(page, R.id.txtVoteUseListColumn3));
			// The row is built straight from the adapter, so its texts can be read without the
			// list being laid out.
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(pages[p][2], text(row, R.id.txtVoteLogColumn2));
			assertEquals(pages[p][3], text(row, R.id.txtVoteLogColumn3));
			assertEquals("剩余积分 : 14", text(page, R.id.txtVoteUseListVoteCount));
		}
		// Rotated while the pages ask: the old pages' replies end their progress and nothing else.
		assertEquals("[]", Host.rotatedBeforeReplies(ActivityVoteUseList.class).toString());
	}

	@Test
	public void myTicketsListsTheTicketFromAFriendsJoinAndEmptyTextWithout() throws Exception {
		// The inviter's user code is read from preferences right after the inviter joins, and the
		// friend joins with that code. The inviter should then own one ticket and the friend none.
		String inviter = Host.member("8613905050012", "86");
		String code = pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE);
		String friend = Host.member("8613905050013", "86", code);
		// A code that is no member's gives no ticket, and the join still goes through.
		Host.member("8613905050014", "86", "0000");

		ActivityMyTicketList a = tickets(inviter);
		ListView list = (ListView) a.findViewById(R.id.listMyTicket);
		// The list starts without an adapter, so the test waits for one before it counts rows.
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("好友 +8613905050013 已加入", text(row, R.id.txtVoteLogColumn2));
		assertEquals("1장", text(row, R.id.txtVoteLogColumn3));
		// With one row present, the error text stays gone and the count line reads 1.
		assertEquals(View.GONE, a.findViewById(R.id.txtListError).getVisibility());
		assertEquals("我的抽奖券 : 1 张", text(a, R.id.txtMyTicketCount));

		// The friend who joined with the code has none.
		ActivityMyTicketList none = tickets(friend);
		// For the friend, the empty-list text becomes visible; the adapter exists but holds no
		// rows.
		Host.waitFor(() -> none.findViewById(R.id.txtListError).getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.txt_setting_list_null), text(none, R.id.txtListError));
		assertEquals("我的抽奖券 : 0 张", text(none, R.id.txtMyTicketCount));
		assertEquals(0, ((ListView) none.findViewById(R.id.listMyTicket)).getAdapter().getCount());

		// A reply without the ticket total counts none.
		try {
			// The Data field holds two empty arrays and no ticket total, and the count line must
			// then read 0.
			Host.reply("Function_ListTicketHistory", "{\"Result\":100,\"Message\":\"Success\",\"Data\":[[],[]]}");
			ActivityMyTicketList empty = tickets(friend);
			Host.waitFor(() -> empty.findViewById(R.id.txtListError).getVisibility() == View.VISIBLE);
			assertEquals("我的抽奖券 : 0 张", text(empty, R.id.txtMyTicketCount));
		} finally {
			Host.reply("Function_ListTicketHistory", "");
		}
	}

	/** Opens My tickets from the settings tab, logged in as the member with this seq. */
	static ActivityMyTicketList tickets(String seq) {
		// Writing the seq before the tab is built logs this member in for the settings screen and
		// for the ticket screen it starts.
		prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), seq).commit();
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		Tab.setTabMove(3);
		ActivitySetting s = (ActivitySetting) tab.getLocalActivityManager().getCurrentActivity();
		s.findViewById(R.id.layoutSettingTicketList).performClick();
		return Host.follow(s, ActivityMyTicketList.class).get();
	}

	@Test
	public void termsShowsBothTextsFromAgreeAddress() throws Exception {
		ActivityServiceAgree a = Robolectric.buildActivity(ActivityServiceAgree.class).setup().get();
		// The test waits only for the use text; the privacy text is checked right after it. Both
		// must equal the matching backend file after trimming.
		Host.waitFor(() -> text(a, R.id.txtSettingAgreeUse).length() > 0);
		assertEquals(new String(Files.readAllBytes(new File("stubs/backend/use_agree.txt").toPath()), StandardCharsets.UTF_8).trim(),
				text(a, R.id.txtSettingAgreeUse));
		assertEquals(new String(Files.readAllBytes(new File("stubs/backend/private_agree.txt").toPath()), StandardCharsets.UTF_8).trim(),
				text(a, R.id.txtSettingAgreePrivate));
	}

	@Test
	public void versionCurrentOrUpdateToStore() throws Exception {
		ActivityVersion a = Robolectric.buildActivity(ActivityVersion.class).setup().get();
		// With version name 1.0, the check button shows the already-current message.
		assertEquals("应用名称 : 音乐大奖投票", text(a, R.id.txtSttingVersionAppName));
		assertEquals("当前版本 : 1.0", text(a, R.id.txtSttingVersionAppVersion));
		click(a, R.id.btnSettingVersion);
		assertEquals(a.getString(R.string.txt_setting_version_alert_contents_current_version), alert());
		// An error reply shows the server's message.
		try {
			// Result 99 is not the success code, so the alert shows the reply's Message as it is.
			Host.reply("Function_ViewVersion", "{\"Result\":99,\"Message\":\"系统维护中\",\"Data\":\"[]\"}");
			click(a, R.id.btnSettingVersion);
			assertEquals("系统维护中", alert());
		} finally {
			Host.reply("Function_ViewVersion", "");
		}

		// Lowering the package's versionName to 0.9 through Robolectric's package-manager shadow
		// makes a newly built screen out of date. Its check shows the outdated message, opens the
		// store page for the package id through ACTION_VIEW and finishes the screen.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		ActivityVersion b = Robolectric.buildActivity(ActivityVersion.class).setup().get();
		assertEquals("当前版本 : 0.9", text(b, R.id.txtSttingVersionAppVersion));
		click(b, R.id.btnSettingVersion);
		assertEquals(b.getString(R.string.txt_setting_version_alert_contents_not_current_version), alert());
		Intent store = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.Dradedex.Mobile.Seoul.Music.Awards2016s.China", store.getDataString());
		assertTrue(b.isFinishing());
	}
}
