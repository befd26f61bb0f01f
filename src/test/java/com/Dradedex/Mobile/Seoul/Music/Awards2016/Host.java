package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.android.vending.billing.InAppBillingStandIn;
import com.brabelor.http.CSyncApi;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the backend stand-in (one per test JVM), the billing stand-in bound where the app
 * binds the store's service, and waiting for replies that arrive from worker threads.
 */
public final class Host {
	private static BackendServer server;

	private Host() {}

	/** Starts the backend stand-in once and points the ad-sync client at it. */
	public static synchronized void backend() throws IOException {
		if (server == null) {
			server = BackendServer.start(new File("stubs/backend"));
		}
		CSyncApi.API_HOST = "http://127.0.0.1";
		CSyncApi.API_PORT = 18080;
		Application app = RuntimeEnvironment.getApplication();
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "InAppBillingStandIn"), new InAppBillingStandIn());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The list of the pager's page at the position, as a FragmentPagerAdapter tags it. */
	public static ListView voteList(FragmentActivity activity, int pagerId, int position) {
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position) != null);
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
		return ((PullToRefreshListView) page.getView().findViewById(R.id.listVote)).getRefreshableView();
	}

	/** Starts the activity that the given one asked for, as Android would. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null && next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup();
	}
}
