package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.server;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.votes;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteListTest.alert;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteListTest.loaded;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteListTest.rows;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteListTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList.ActivityMajorVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList.ActivityMajorVoteListDetail;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Major vote list (ActivityMajorVoteList, started by its own Intent) and its detail with the vote. */
@RunWith(RobolectricTestRunner.class)
public class MajorVoteListTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// Stores a null seq, so every test here starts logged out; that is why the first row tap
		// in the second test raises the login prompt.
		Host.login(null);
	}

	@Test
	public void majorTabsSortRefreshEmptyListBannerGuideAndExit() throws Exception {
		ActivityMajorVoteList m = Robolectric.buildActivity(ActivityMajorVoteList.class).setup().get();
		// The tab strip is the first child of the tab view, and each of its children is one tab,
		// so a count of 3 means three awards.
		ViewGroup strip = (ViewGroup) ((ViewGroup) m.findViewById(R.id.tabVoteList)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("本奖", ((TextView) strip.getChildAt(0)).getText().toString());
		ListView list = Host.voteList(m, R.id.pagerVoteList, 0);
		loaded(list, 4);
		View page = Host.page(m, R.id.pagerVoteList, 0);
		// The date label must read as a four-digit year followed by two-digit month, day, hour and
		// minute fields.
		assertTrue(text(page, R.id.txtVoteListCurrentDate).matches("\\d{4}년 \\d\\d월 \\d\\d일 \\d\\d시 \\d\\d분"));
		// Ranks 1-3 show badges, others the number.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgColumnVoteListBadge).getVisibility());
		assertEquals("4", text(list.getAdapter().getView(4, null, list), R.id.txtColumVoteListRank));

		Object server = server(null);
		// Candidates are changed while holding the server object's lock, which
		// Host.rotatedBeforeReplies also takes to hold back replies, so no reply is built from
		// half-changed data.
		synchronized (server) {
			// The 1000 votes of today for candidate 13 and the 2000 older votes for candidate 14
			// make the two orders differ: the total order puts 푸른별 first, and today's order puts
			// 하늘빛 first with over half of today's share.
			votes(13, LocalDate.now(), 1000);
			votes(14, LocalDate.now().minusDays(2), 2000);
		}
		try {
			// Total ranking shows the total share, today's ranking today's share.
			page.findViewById(R.id.btnVoteListSort).performClick();
			assertEquals("累积", text(page, R.id.txtVoteListSort));
			// The sort tap reloads the list, so the test waits for its four rows before reading
			// them.
			Host.waitFor(() -> rows(list) == 4);
			assertEquals("푸른별", row(list, 1, R.id.txtColumnVoteListName));
			assertEquals("하늘빛", row(list, 2, R.id.txtColumnVoteListName));
			assertTrue(percent(list, 2) < 50);
			page.findViewById(R.id.btnVoteListSort).performClick();
			Host.waitFor(() -> rows(list) == 4);
			assertEquals("하늘빛", row(list, 1, R.id.txtColumnVoteListName));
			assertTrue(percent(list, 1) > 50);
		} finally {
			synchronized (server) {
				votes(13, LocalDate.now(), -1000);
				votes(14, LocalDate.now().minusDays(2), -2000);
			}
		}
		// Refresh, tapped twice quickly: two loads overlap, the list still holds each candidate once.
		m.findViewById(R.id.layoutSettingVersionRefresh).performClick();
		m.findViewById(R.id.layoutSettingVersionRefresh).performClick();
		// The list is empty right after the taps, before any reply arrives. The later wait for 4
		// rows, and not 8, shows that the overlapping loads did not both append.
		assertEquals(0, rows(list));
		loaded(list, 4);
		// A reload that fails leaves the list no rows of the old load; retry loads them again.
		Host.address(Host.DOWN);
		m.findViewById(R.id.layoutSettingVersionRefresh).performClick();
		Host.waitFor(() -> alert() != null);
		// Only header and footer views are left, which means no data rows of the earlier load
		// remain.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
		// The address must be good again before the retry, or the retry would fail the same way.
		Host.address(Host.ADDRESS);
		VoteTest.retry();
		loaded(list, 4);

		// An award without candidates shows the empty-list text.
		List<?> all = (List<?>) server("candidates");
		Field award = Host.field(all.get(0), "award");
		// Flipping award 6 to -6 hides those candidates from every award, and flipping back only
		// the -6 values restores exactly the ones that were moved.
		synchronized (server) {
			for (Object c : all)
				if (award.getInt(c) == 6)
					award.setInt(c, -6);
		}
		try {
			// Selecting the third tab makes the pager create its page, which Host.voteList then
			// waits for.
			strip.getChildAt(2).performClick();
			ListView empty = Host.voteList(m, R.id.pagerVoteList, 2);
			Host.waitFor(() -> Host.page(m, R.id.pagerVoteList, 2).findViewById(R.id.txtColumnVoteListNull).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, Host.page(m, R.id.pagerVoteList, 2).findViewById(R.id.listVote).getVisibility());
			assertEquals(0, rows(empty));
		} finally {
			synchronized (server) {
				for (Object c : all)
					if (award.getInt(c) == -6)
						award.setInt(c, 6);
			}
		}

		m.findViewById(R.id.layoutBanner).performClick();
		assertEquals("Notice", shadowOf(m).getNextStartedActivity().getStringExtra("TypeName"));
		m.findViewById(R.id.btnVoteListGuide).performClick();
		assertEquals("Guide", shadowOf(m).getNextStartedActivity().getStringExtra("TypeName"));
		// Back raises a confirm alert, and only its positive button finishes the screen.
		m.onBackPressed();
		alert().findViewById(R.id.btnCustomPositive).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void majorRowTapLoginPromptDetailAndVote() {
		ActivityMajorVoteList m = Robolectric.buildActivity(ActivityMajorVoteList.class).setup().get();
		// The second tab's list is loaded with 3 rows, and it is the award the detail later
		// reports as "5".
		ListView list = Host.voteList(m, R.id.pagerVoteList, 1);
		loaded(list, 3);
		tapRow(list, 1);
		alert().findViewById(R.id.btnCustomPositive).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// Joins and logs in through ActivityPassword, so the next row tap goes to the detail
		// screen instead of the prompt.
		Host.member("8613904404004", "86");
		// Name and percentage are read before the tap so the detail screen can be checked against
		// the list's own values.
		String name = row(list, 1, R.id.txtColumnVoteListName), percent = row(list, 1, R.id.txtColumnVoteListPercent);
		tapRow(list, 1);
		// Peeking leaves the intent queued, so Host.follow can still take it and start the detail
		// screen.
		Intent next = shadowOf(m).peekNextStartedActivity();
		assertEquals("5", next.getStringExtra("Award"));
		ActivityMajorVoteListDetail d = Host.follow(m, ActivityMajorVoteListDetail.class).get();
		assertEquals(name, text(d, R.id.txtVoteUseDetailName));
		assertEquals("현재 순위 : 1위", text(d, R.id.txtVoteUseDetailRangk));
		assertEquals("오늘 득표율 : " + percent, text(d, R.id.txtVoteUseDetailVotePercent));
		VoteTest.points(d, 5, 0);
		d.findViewById(R.id.layoutVoteUseDetail).performClick();
		Dialog v = VoteTest.points(d, 4, 1);
		assertEquals("Success", text(v, R.id.txtCustomMessage));
		v.findViewById(R.id.btnCustomPositive).performClick();
		// The third points check's dialog is declined, so the count stored afterwards reflects
		// only the vote confirmed before it.
		VoteTest.points(d, 3, 2).findViewById(R.id.btnCustomNegative).performClick();
		assertEquals("3", Host.pref(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT));
	}

	static String row(ListView list, int position, int id) {
		// Builds a fresh row view for the adapter position and reads one cell's text.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	static double percent(ListView list, int position) {
		// Strips the percent sign before parsing, so "62.5%" gives 62.5.
		return Double.parseDouble(row(list, position, R.id.txtColumnVoteListPercent).replace("%", ""));
	}
}
