package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.time.Duration;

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(intro.isFinishing());

		ActivityController<Tab> tab = Host.follow(intro, Tab.class);
		assertEquals(0, tab.get().getTabHost().getCurrentTab());
		assertTrue(tab.get().getLocalActivityManager().getCurrentActivity() instanceof ActivityVoteList);
	}
}
