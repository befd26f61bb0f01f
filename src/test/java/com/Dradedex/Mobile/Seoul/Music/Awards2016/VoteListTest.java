/*
 * Robolectric tests of the first tab's vote list: award lists and ranks, the D-day digits, the
 * rotating banner, sort toggling, refresh, start-up notices, row taps and the exit dialog. Backend
 * state is changed through Host.setting, votes and reflection on the server's candidates, and each
 * change is undone in a finally block. Helpers share the waiting logic: rows counts the data rows
 * behind the list header, loaded waits for an exact row count once late replies have landed, and
 * quiet pumps the main looper while backend replies arrive. alert picks the newest
 * CustomAlertDialog that is still showing, and candidates turns the backend's candidate file into
 * searchable lines.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.pref;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.prefs;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.server;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.setting;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.str;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.votes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList.ActivityMajorVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteListDetail;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.FragmentDisplay;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Vote list (first tab): award lists, D-day, banner, sorting, refresh, start-up notices, row tap, exit. */
@RunWith(RobolectricTestRunner.class)
public class VoteListTest {
	/**
	 * Each test starts from Host.start and Host.login(null); a test that needs a member writes the
	 * seq preference itself.
	 */
	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login(null);
	}

	@Test
	public void firstTabListsAwardsWithDdayAndRotatingBanner() throws Exception {
		// The end date is set 12 days and 1 hour ahead, in the pattern the backend setting uses,
		// so the remaining whole days are 12. The extra hour keeps the count from dropping to 11
		// while the test runs.
		setting("EndDate1", LocalDateTime.now().plusDays(12).plusHours(1).format(DateTimeFormatter.ofPattern("yyyy년 MM월 dd일 HH시 mm분")));
		try {
			Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
			ActivityVoteList a = (ActivityVoteList) tab.getLocalActivityManager().getCurrentActivity();
			ListView list = Host.voteList(a, R.id.pagerVoteList, 0);
			loaded(list, 4);
			// Position 1 is the first data row, because position 0 is taken by the header that
			// rows() skips by reading through HeaderViewListAdapter.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("1", text(row, R.id.txtColumVoteListRank));
			String percent = text(row, R.id.txtColumnVoteListPercent);
			// The name, title and award, joined with semicolons, must match a line of
			// candidates(), so the rank-1 row belongs to award 1.
			assertTrue(candidates().contains(text(row, R.id.txtColumnVoteListName) + ";" + text(row, R.id.txtColumnVoteListTitle) + ";1"));
			// The progress bar holds the integer part of the percent text; for example, "37.5%"
			// gives 37.
			assertEquals((int) Double.parseDouble(percent.replace("%", "")), ((ProgressBar) row.findViewById(R.id.pbColumnVoteListPercent)).getProgress());
			assertTrue(text(Host.page(a, R.id.pagerVoteList, 0), R.id.txtVoteListCurrentDate).endsWith(" 投票现状"));

			// D-day: 12 days left -> dday_1, dday_2; the hour digits are hidden.
			assertEquals(R.drawable.dday_1, drawable(a, R.id.imgDdaysForontNumber));
			assertEquals(R.drawable.dday_2, drawable(a, R.id.imgDdaysBackNumber));
			assertEquals(View.GONE, a.findViewById(R.id.imgHourForontNumber).getVisibility());

			// The banner shows yesterday's tops ("title;subtitle", split by FragmentDisplay) in turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			String first = banner(a);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			assertFalse(first.equals(banner(a)));

			// Switching tabs reports the position: the refresh button (tapped twice) reloads the second award.
			ListView list2 = Host.voteList(a, R.id.pagerVoteList, 1);
			// The second page's list loads by itself. Tab 1 is then tapped so that the refresh
			// button acts on that page.
			loaded(list2, 4);
			((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabVoteList)).getChildAt(0)).getChildAt(1).performClick();
			a.findViewById(R.id.layoutSettingVersionRefresh).performClick();
			a.findViewById(R.id.layoutSettingVersionRefresh).performClick();
			// Right after the refresh taps, the second list is empty and the first keeps its 4
			// rows, so refresh clears and reloads only the current page.
			assertEquals(0, rows(list2));
			assertEquals(4, rows(list));
			loaded(list2, 4);
			row = list2.getAdapter().getView(1, null, list2);
			assertTrue(candidates().contains(text(row, R.id.txtColumnVoteListName) + ";" + text(row, R.id.txtColumnVoteListTitle) + ";2"));
		} finally {
			// EndDate1 is cleared so the D-day setting does not reach other tests.
			setting("EndDate1", "");
		}
	}

	@Test
	public void sortingRefreshGuideAndRowTap() throws Exception {
		ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).setup().get();
		ListView list = Host.voteList(a, R.id.pagerVoteList, 0);
		loaded(list, 4);
		View page = Host.page(a, R.id.pagerVoteList, 0);
		// Votes are added while holding the lock of the object that server(null) returns, and they
		// are taken back the same way in finally.
		Object server = server(null);
		// Seq 3 leads today's votes, seq 4 the total (votes from days before).
		synchronized (server) {
			// 1000 votes today for seq 3 and 2000 votes two days ago for seq 4 put seq 3 first in
			// today's ranking and seq 4 first in the total.
			votes(3, LocalDate.now(), 1000);
			votes(4, LocalDate.now().minusDays(2), 2000);
		}
		try {
			// The sort button toggles total / today's ranking, the spinner picks one.
			page.findViewById(R.id.btnVoteListSort).performClick();
			// The first tap switches to the total ranking, with seq 4 at row 1 and seq 3 at row 2.
			// The list reloads, so the test waits for its 4 rows each time.
			assertEquals("累积", text(page, R.id.txtVoteListSort));
			assertEquals("今日", text(page, R.id.btnVoteListSort));
			Host.waitFor(() -> rows(list) == 4);
			assertEquals("城市灯火", text(list.getAdapter().getView(1, null, list), R.id.txtColumnVoteListName));
			assertEquals("远方的信", text(list.getAdapter().getView(2, null, list), R.id.txtColumnVoteListName));
			// A second tap switches back to today's ranking, where seq 3 leads.
			page.findViewById(R.id.btnVoteListSort).performClick();
			assertEquals("今日", text(page, R.id.txtVoteListSort));
			assertEquals("累积", text(page, R.id.btnVoteListSort));
			Host.waitFor(() -> rows(list) == 4);
			assertEquals("远方的信", text(list.getAdapter().getView(1, null, list), R.id.txtColumnVoteListName));
			((Spinner) page.findViewById(R.id.spinVoteListSort)).setSelection(1);
			// The selection reaches the listener with the next layout pass.
			Host.waitFor(() -> frame() && text(page, R.id.txtVoteListSort).equals("累积") && rows(list) == 4);
			assertEquals("城市灯火", text(list.getAdapter().getView(1, null, list), R.id.txtColumnVoteListName));

			// Logged in, a row tap opens the detail with the row's extras (Type = the sort).
			prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "1").commit();
			// The list is in the total ranking here, so position 2 is rank 2, the seq-3 candidate.
			// Type 2 goes with spinner index 1.
			tapRow(list, 2);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(ActivityVoteListDetail.class.getName(), detail.getComponent().getClassName());
			assertEquals("3", detail.getStringExtra("Seq"));
			assertEquals("1", detail.getStringExtra("Award"));
			assertEquals("远方的信", detail.getStringExtra("Name_KOR"));
			assertEquals("周明月", detail.getStringExtra("TitleName_KOR"));
			// VotePercent is carried without the % sign that ends the row's text.
			assertEquals(text(list.getAdapter().getView(2, null, list), R.id.txtColumnVoteListPercent), detail.getStringExtra("VotePercent") + "%");
			assertEquals(2, detail.getIntExtra("Rank", 0));
			assertEquals(2, detail.getIntExtra("Type", 0));
		} finally {
			// Subtracting the same counts brings the totals back for later tests.
			synchronized (server) {
				votes(3, LocalDate.now(), -1000);
				votes(4, LocalDate.now().minusDays(2), -2000);
			}
		}

		// Pull-to-refresh and the refresh button reload; the guide button opens the guide page.
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.listVote);
		// The drag empties the list at once. The wait then needs all 4 rows back and the pull
		// header no longer refreshing.
		pull(pull);
		assertEquals(0, rows(list));
		Host.waitFor(() -> rows(list) == 4 && !pull.isRefreshing());
		a.findViewById(R.id.layoutSettingVersionRefresh).performClick();
		assertEquals(0, rows(list));
		Host.waitFor(() -> rows(list) == 4);
		// The guide button starts the web page with TypeName Guide.
		a.findViewById(R.id.btnVoteListGuide).performClick();
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityWebview.class.getName(), guide.getComponent().getClassName());
		assertEquals("Guide", guide.getStringExtra("TypeName"));
	}

	@Test
	public void bannerOfTopsWithoutSubtitle() throws Exception {
		// Candidates without a singer: yesterday's tops come as "title;", the banner shows its own subtitle.
		List<?> all = (List<?>) server("candidates");
		Field sub = Host.field(all.get(0), "sub");
		String[] subs = new String[all.size()];
		synchronized (server(null)) {
			for (int i = 0; i < subs.length; i++) {
				subs[i] = (String) sub.get(all.get(i));
				sub.set(all.get(i), "");
			}
		}
		try {
			ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).setup().get();
			loaded(Host.voteList(a, R.id.pagerVoteList, 0), 4);
			// After one second the banner shows a top entry with an empty subtitle, and the
			// fragment's subtitle view shows its own first-place text instead.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			FragmentDisplay f = (FragmentDisplay) a.getSupportFragmentManager().findFragmentById(R.id.layoutFrameDisplay);
			assertEquals("昨日第1名", text(f.getView(), R.id.txtDisplaySubTitle));
		} finally {
			synchronized (server(null)) {
				for (int i = 0; i < subs.length; i++)
					sub.set(all.get(i), subs[i]);
			}
		}
	}

	@Test
	public void loggedOutRowTapLeadsToLogin() throws Exception {
		ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).setup().get();
		ListView list = Host.voteList(a, R.id.pagerVoteList, 0);
		loaded(list, 4);
		// With no member logged in, a row tap shows the login-required alert with only the
		// positive button. Confirming it closes the alert and starts the login screen.
		tapRow(list, 1);
		Dialog d = alert();
		assertEquals(str(R.string.txt_custom_alert_contents_login_info_null), text(d, R.id.txtCustomMessage));
		assertEquals(View.GONE, d.findViewById(R.id.btnCustomNegative).getVisibility());
		d.findViewById(R.id.btnCustomPositive).performClick();
		assertFalse(d.isShowing());
		assertEquals(ActivityLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listRepliesForPagesRotatedAwayAreDropped() throws Exception {
		// An empty list from Host.rotatedBeforeReplies is the passing result for both list
		// screens.
		assertEquals("[]", Host.rotatedBeforeReplies(ActivityVoteList.class).toString());
		assertEquals("[]", Host.rotatedBeforeReplies(ActivityMajorVoteList.class).toString());
	}

	@Test
	public void startUpNoticesOfTheFirstTab() throws Exception {
		try {
			// Maintenance: its only button finishes.
			setting("IsCheck", "<b>系统维护中</b>");
			// notice() clears the recorded dialogs first, so alert() finds only this screen's
			// notice. The HTML tags in the setting do not appear in the message.
			ActivityVoteList a = notice();
			Dialog d = alert();
			assertEquals("系统维护中", text(d, R.id.txtCustomMessage));
			assertEquals(View.GONE, d.findViewById(R.id.btnCustomNegative).getVisibility());
			d.findViewById(R.id.btnCustomPositive).performClick();
			assertTrue(a.isFinishing());

			// A newer version with an upgrade text offers the store link.
			setting("IsCheck", "Empty");
			// "Empty" switches a setting off. With maintenance off, version 2.0 above the app's
			// 1.0 and an upgrade text set, confirming opens the store page and finishes the
			// screen.
			setting("Version", "2.0");
			setting("IsUpgrade", "请升级");
			a = notice();
			d = alert();
			assertEquals("请升级", text(d, R.id.txtCustomMessage));
			d.findViewById(R.id.btnCustomPositive).performClick();
			Intent store = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.Dradedex.Mobile.Seoul.Music.Awards2016s.China", store.getDataString());
			assertTrue(a.isFinishing());

			// Same version: the notice text offers the notice page.
			setting("Version", "1.0");
			// With the same version and a notice text, confirming opens the web page with TypeName
			// Notice, and the list stays open.
			setting("Noti", "新公告");
			a = notice();
			d = alert();
			assertEquals("新公告", text(d, R.id.txtCustomMessage));
			d.findViewById(R.id.btnCustomPositive).performClick();
			assertEquals("Notice", shadowOf(a).getNextStartedActivity().getStringExtra("TypeName"));
			assertFalse(a.isFinishing());

			// Once every notice setting is Empty, no alert appears after the load.
			setting("Noti", "Empty");
			notice();
			assertNull(alert());
		} finally {
			// Every notice setting is put back to Empty and the version to 1.0, whatever step
			// failed.
			for (String k : new String[] { "IsCheck", "IsUpgrade", "Noti" })
				setting(k, "Empty");
			setting("Version", "1.0");
		}
	}

	@Test
	public void exitConfirmationForgetsMemberOnlyWithoutAutoLogin() {
		// The loop runs once with auto-login off and once with it on. The negative button only
		// closes the alert. The positive button finishes the screen; with "0" it also removes the
		// seq and phone preferences, and with "1" it keeps them.
		for (String auto : new String[] { "0", "1" }) {
			prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "7")
					.putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), "8613900000499")
					.putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), auto).commit();
			ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).setup().get();
			a.onBackPressed();
			Dialog d = alert();
			assertEquals(str(R.string.txt_custom_alert_contents_app_finish), text(d, R.id.txtCustomMessage));
			d.findViewById(R.id.btnCustomNegative).performClick();
			assertFalse(d.isShowing() || a.isFinishing());
			a.onBackPressed();
			alert().findViewById(R.id.btnCustomPositive).performClick();
			assertTrue(a.isFinishing());
			String seq = pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO);
			String phone = pref(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER);
			assertEquals(auto.equals("0") ? null : "7", seq);
			assertEquals(auto.equals("0") ? null : "8613900000499", phone);
		}
	}

	@Test
	public void ddayDigitsOfOneDigitDays() {
		// Only create() runs, and the D-day callback is called directly with 7 days, 0 and 0. A
		// one-digit day count gets a leading dday_0, and the display layout is visible.
		ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).create().get();
		a.setOnTimerDdayListener(7, 0, 0);
		assertEquals(R.drawable.dday_0, drawable(a, R.id.imgDdaysForontNumber));
		assertEquals(R.drawable.dday_7, drawable(a, R.id.imgDdaysBackNumber));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDiplay).getVisibility());
	}

	private ActivityVoteList notice() {
		// The recorded dialogs are cleared so alert() sees only those of the screen built next.
		// The helper then waits until page 0's list holds exactly 4 rows.
		ShadowDialog.getShownDialogs().clear();
		ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).setup().get();
		ListView list = Host.voteList(a, R.id.pagerVoteList, 0);
		loaded(list, 4);
		return a;
	}

	static int rows(ListView list) {
		// Returns -1 before any adapter is set; otherwise it returns the wrapped adapter's count,
		// which leaves out header and footer views.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits for the list's rows, then lets the second start-up load (the spinner's first selection) end too. */
	static void loaded(ListView list, int n) {
		// Waits for at least n rows, lets late replies land, then requires exactly n, so a second
		// load that added rows fails here.
		Host.waitFor(() -> rows(list) >= n);
		quiet();
		assertEquals(n, rows(list));
	}

	/** Lets replies of calls already made arrive (the backend answers within milliseconds). */
	static void quiet() {
		// Ten rounds of a 30 ms sleep followed by a looper idle, about 300 ms in all, give
		// background replies time to post to the main thread and be run.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				// An interrupt is turned into a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void tapRow(ListView list, int position) {
		// The row's own view and its position are passed as both position and id; idling
		// afterwards runs whatever the click listener posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulling the list down from its top. */
	static void pull(View v) {
		// Every event shares one timestamp. The finger goes down at x 100, y 10, moves down to y
		// 800 in 40 steps of 20 px, and lifts there.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 800; y += 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	static boolean frame() {
		// Advances the looper by 20 ms and always returns true, so it can stand first in a waitFor
		// condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return true;
	}

	static int drawable(ActivityVoteList a, int id) {
		// Same check as the settings test's background helper: the resource id the view's
		// background was built from.
		return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	static String banner(ActivityVoteList a) throws Exception {
		FragmentDisplay f = (FragmentDisplay) a.getSupportFragmentManager().findFragmentById(R.id.layoutFrameDisplay);
		// The trailing semicolon makes "title;subtitle;" match only the start of a name;sub;award
		// line, not part of a name.
		String title = text(f.getView(), R.id.txtDisplayTitle) + ";" + text(f.getView(), R.id.txtDisplaySubTitle) + ";";
		assertTrue(title, candidates().contains(title));
		return title;
	}

	/** The backend's data file, one "name;subname;award" per candidate. */
	static String candidates() throws Exception {
		// Each line has four tab-separated fields. The first field is dropped and the rest are
		// reordered as field 3;field 4;field 2, so "5\t1\tA\tB" becomes "A;B;1". The final newline
		// makes the last line end with a line break like the others.
		return String.join("\n", Files.readAllLines(Paths.get("stubs/backend/candidates.tsv"))).replaceAll("(?m)^\\d+\t(\\d+)\t(.*)\t(.*)$", "$2;$3;$1") + "\n";
	}

	/** The latest showing CustomAlertDialog, or null. */
	static Dialog alert() {
		// Idling first lets dialogs posted to the main looper show. The scan runs from the newest,
		// so the latest CustomAlertDialog that is still showing is returned.
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof CustomAlertDialog && shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}
}
