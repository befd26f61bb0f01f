/*
 * Runs the app under Robolectric from ActivityIntro into Tab and prints the visible text of each
 * screen as an indented tree. It advances the main looper past the intro, then waits for the first
 * vote list to show rows besides its header and footer. If none arrive, it prints a note and goes
 * on. It then switches through four tabs with Tab.setTabMove and prints each one.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test (surefire leaves it out unless -Dtest=AppStart): starts the
 * app where Android starts it, ActivityIntro, follows it into Tab and prints what each tab shows.
 * The backend stand-in must be running (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
		print("ActivityIntro", intro.getWindow().getDecorView());
		// Moves the main looper clock forward 1500 ms, so work ActivityIntro posted within that
		// delay runs before Host.follow looks for the started Tab.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Tab tab = Host.follow(intro, Tab.class).get();
		ListView list = Host.voteList((FragmentActivity) tab.getLocalActivityManager().getCurrentActivity(), R.id.pagerVoteList, 0);
		try {
			// A failed wait throws AssertionError, which is caught here, so an unreachable server
			// only prints a line and the walk through the tabs still runs.
			Host.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		} catch (AssertionError e) {
			System.out.println("(no reply from the backend stand-in)");
		}
		for (int i = 0; i < 4; i++) {
			Tab.setTabMove(i);
			Host.waitFor(() -> true);
			print("Tab " + i + ": " + tab.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName(), tab.getWindow().getDecorView());
		}
	}

	private static void print(String title, View root) {
		System.out.println("==== " + title);
		print(root, "");
	}

	private static void print(View view, String indent) {
		// Hidden views are skipped together with their children; each nesting level adds one space
		// of indent.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + " ");
			}
		}
	}
}
