/*
 * Robolectric tests of the vote detail screen. Each test picks a member, then opens
 * ActivityVoteListDetail either by tapping a row in the tab's vote list or with an explicit intent
 * from detail(). It then votes and checks the labels, the dialog that alert() returns and the
 * stored vote count. Host.address switches between DOWN and ADDRESS so that a call fails first and
 * is then repeated through retry(). points() is the shared sync point: it waits until the screen
 * shows a given point balance and today's vote count.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.pref;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteListTest.alert;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteListTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteListDetail;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Vote (ActivityVoteListDetail): points, vote results 100 / 81 / error, and retry after a network failure. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void memberVotesFromTheListUntilPointsRunOut() {
		Host.member("8613904404001", "86");
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		// The Tab's current local activity is cast to ActivityVoteList, so the vote list must be
		// the tab shown first.
		ActivityVoteList a = (ActivityVoteList) tab.getLocalActivityManager().getCurrentActivity();
		ListView list = Host.voteList(a, R.id.pagerVoteList, 0);
		VoteListTest.loaded(list, 4);
		// Row 1's view is built straight from the adapter, so its texts can be compared with the
		// detail screen after the tap.
		View row = list.getAdapter().getView(1, null, list);
		tapRow(list, 1);
		ActivityVoteListDetail d = Host.follow(a, ActivityVoteListDetail.class).get();
		assertEquals(text(row, R.id.txtColumnVoteListName), text(d, R.id.txtVoteUseDetailName));
		assertEquals(text(row, R.id.txtColumnVoteListTitle), text(d, R.id.txtVoteUseDetailTitle));
		assertEquals("今日排行 : 第 1 名", text(d, R.id.txtVoteUseDetailRangk));
		assertEquals("今日得票率 : " + text(row, R.id.txtColumnVoteListPercent), text(d, R.id.txtVoteUseDetailVotePercent));
		// Five points and no votes today. Points plus today's votes stay at 5 through every vote
		// below.
		points(d, 5, 0);

		// A counted vote: the server's message with "continue" (votes again) and "close".
		d.findViewById(R.id.layoutVoteUseDetail).performClick();
		// One vote takes the screen to 4 points and 1 vote today, and the result dialog is already
		// showing by then.
		Dialog v = points(d, 4, 1);
		assertEquals("Success", text(v, R.id.txtCustomMessage));
		assertEquals("继续投票", text(v, R.id.btnCustomPositive));
		assertEquals("关闭", text(v, R.id.btnCustomNegative));
		assertEquals("4", pref(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT));
		v.findViewById(R.id.btnCustomPositive).performClick();
		// Trace: "continue" gave 3/2, and left=2,1,0 give 2/3, 1/4, 0/5. The last pass does not
		// vote again, so the click below is the sixth vote, made with 0 points.
		for (int left = 3; left >= 0; left--) {
			v = points(d, left, 5 - left);
			v.findViewById(R.id.btnCustomNegative).performClick();
			if (left > 0)
				d.findViewById(R.id.layoutVoteUseDetail).performClick();
		}

		// No points left (81): the charge button moves to the charge tab and closes.
		d.findViewById(R.id.layoutVoteUseDetail).performClick();
		// The alert is waited for rather than read at once, as the vote reply comes after
		// performClick returns.
		Host.waitFor(() -> alert() != null);
		v = alert();
		assertEquals("投票券不足，请充值后再投票", text(v, R.id.txtCustomMessage));
		assertEquals("0", pref(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT));
		v.findViewById(R.id.btnCustomPositive).performClick();
		assertEquals(2, tab.getTabHost().getCurrentTab());
		assertTrue(d.isFinishing());
	}

	@Test
	public void otherFailuresShowTheMessageTotalWordingGuideAndBack() {
		Host.member("8613904404002", "86");
		// Type 2 switches the labels to the cumulative wording. Rank 3 and VotePercent "12.5" from
		// detail() become "第 3 名" and "12.5%".
		ActivityVoteListDetail d = detail("999", 2);
		assertEquals("累积排行 : 第 3 名", text(d, R.id.txtVoteUseDetailRangk));
		assertEquals("累积得票率 : 12.5%", text(d, R.id.txtVoteUseDetailVotePercent));
		points(d, 5, 0);
		d.findViewById(R.id.layoutVoteUseDetail).performClick();
		Host.waitFor(() -> alert() != null);
		Dialog v = alert();
		assertEquals("候选人不存在", text(v, R.id.txtCustomMessage));
		assertEquals(View.GONE, v.findViewById(R.id.btnCustomNegative).getVisibility());
		v.findViewById(R.id.btnCustomPositive).performClick();
		// Closing this error leaves the detail screen open, unlike the no-points case, which
		// finishes it.
		assertTrue(!v.isShowing() && !d.isFinishing());
		d.findViewById(R.id.btnVoteListGuide).performClick();
		assertEquals("Guide", shadowOf(d).getNextStartedActivity().getStringExtra("TypeName"));
		d.findViewById(R.id.layoutVoteListDetailPrev).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void retryRepeatsTheFailedCall() {
		Host.member("8613904404003", "86");

		// The vote list of the first tab.
		Host.address(Host.DOWN);
		// The list activity starts while the address is DOWN, so its first load fails into a
		// network alert.
		ActivityVoteList a = Robolectric.buildActivity(ActivityVoteList.class).setup().get();
		Host.waitFor(() -> alert() != null);
		VoteListTest.quiet();
		Host.address(Host.ADDRESS);
		retry();
		ListView list = Host.voteList(a, R.id.pagerVoteList, 0);
		VoteListTest.loaded(list, 4);
		// A reload that fails leaves the list no rows of the old load.
		Host.address(Host.DOWN);
		a.findViewById(R.id.layoutSettingVersionRefresh).performClick();
		Host.waitFor(() -> alert() != null);
		// A count equal to the header plus footer views means zero data rows.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
		Host.address(Host.ADDRESS);
		retry();
		VoteListTest.loaded(list, 4);

		// The detail's points, then its vote.
		Host.address(Host.DOWN);
		// Opened while DOWN, so loading the point balance fails first.
		ActivityVoteListDetail d = detail("1", 1);
		Host.waitFor(() -> alert() != null);
		assertEquals("网络连接失败，请检查网络后重试。", text(alert(), R.id.txtCustomMessage));
		assertEquals("重试", text(alert(), R.id.btnCustomPositive));
		Host.address(Host.ADDRESS);
		retry();
		points(d, 5, 0);
		Host.address(Host.DOWN);
		d.findViewById(R.id.layoutVoteUseDetail).performClick();
		Host.waitFor(() -> alert() != null);
		Host.address(Host.ADDRESS);
		retry();
		// After the vote's retry, the balance moves from 5/0 to 4/1 and the success dialog shows.
		assertEquals("Success", text(points(d, 4, 1), R.id.txtCustomMessage));
	}

	/** Clicks retry on every network error alert showing. */
	static void retry() {
		// The loop ends only when alert() gives null or a dialog with another title. Each click
		// must close its dialog, or the same one is clicked again.
		for (Dialog e; (e = alert()) != null && text(e, R.id.txtCustomTitle).equals("网络错误"); )
			e.findViewById(R.id.btnCustomPositive).performClick();
	}

	/** Waits for the points and today's votes shown, returns the alert then showing, if any. */
	static Dialog points(Activity d, int points, int today) {
		// Both labels must match in the same check, so a screen that has updated only one of them
		// keeps waiting.
		Host.waitFor(() -> text(d, R.id.txtVoteUseDetailVoteCount).equals("我的积分 : " + points)
				&& text(d, R.id.txtVoteUseDetailDayUseCount).equals("今日已投票 : " + today + " 次"));
		// May return null when the step that was awaited shows no dialog.
		return alert();
	}

	static ActivityVoteListDetail detail(String seq, int type) {
		// Award, names and percent are fixed values; only Seq and Type vary between callers.
		Intent i = new Intent(Host.app(), ActivityVoteListDetail.class).putExtra("Seq", seq)
				.putExtra("Award", "1").putExtra("Name_KOR", "N").putExtra("TitleName_KOR", "T").putExtra("VotePercent", "12.5")
				.putExtra("Rank", 3).putExtra("Type", type);
		return Robolectric.buildActivity(ActivityVoteListDetail.class, i).setup().get();
	}
}
