package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void introStoresLobbyAddressAndOpensTabOnVoteList() throws Exception {
		Host.backend();
		ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
		SharedPreferences pref = intro.getSharedPreferences(intro.getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
		assertEquals("http://127.0.0.1:18080/", pref.getString(intro.getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null));

		intro.onBackPressed();
		// Advances the main looper's clock by 1.5 seconds, so work the intro posts with a delay
		// runs before the finish check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(intro.isFinishing());

		ActivityController<Tab> tab = Host.follow(intro, Tab.class);
		assertEquals(0, tab.get().getTabHost().getCurrentTab());
		// The tab's content is a hosted activity, so it is taken from the tab screen's
		// LocalActivityManager rather than started.
		ActivityVoteList voteList = (ActivityVoteList) tab.get().getLocalActivityManager().getCurrentActivity();

		// The first award tab lists award 1 of the backend's data file, ranked.
		ListView list = Host.voteList(voteList, R.id.pagerVoteList, 0);
		// The rows are read from adapter positions 1 to 4, so the count must exceed 4, not just
		// reach it.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
		String[] names = new String[4];
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.txtColumVoteListRank)).getText().toString());
			names[i] = ((TextView) row.findViewById(R.id.txtColumnVoteListName)).getText().toString();
		}
		// The names are compared as a set, so the check holds whichever order the four take among
		// ranks 1 to 4.
		assertEquals(new HashSet<>(Arrays.asList("星光之歌", "夏夜晚风", "远方的信", "城市灯火")), new HashSet<>(Arrays.asList(names)));
	}
}
