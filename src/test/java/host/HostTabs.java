package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabActivity with Intent tabs: Robolectric's own TabActivity/TabHost shadows
 * only record tabs, and the real LocalActivityManager cannot launch activities inside Robolectric.
 * These shadows let the real TabActivity and TabHost run and start each tab's activity with
 * Robolectric's activity controller, moving it through the states the host activity goes through.
 */
public final class HostTabs {

	private HostTabs() {}

	/** Lets the real TabActivity find and set up its TabHost. */
	@Implements(TabActivity.class)
	public static class HostTabActivity extends ShadowActivityGroup {}

	/** Lets the real TabHost run. */
	@Implements(TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {}

	/** Lets the real TabSpec keep its indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {}

	/** Starts, resumes, pauses and ends the tab activities through ActivityController. */
	@Implements(LocalActivityManager.class)
	public static class HostLocalActivityManager {
		private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
		private ActivityController<? extends Activity> current;
		private boolean hostResumed;
		private boolean started;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> next = activities.get(id);
			if (current != null && current != next && hostResumed) {
				current.pause();
			}
			if (next == null) {
				try {
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					next = Robolectric.buildActivity(type, intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
				activities.put(id, next);
				if (started) {
					next.start().postCreate(null);
				}
			}
			boolean switched = current != next;
			current = next;
			if (hostResumed && switched) {
				next.resume();
			}
			return next.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (!started) {
				for (ActivityController<? extends Activity> controller : activities.values()) {
					controller.start().postCreate(null);
				}
				started = true;
			}
			hostResumed = true;
			if (current != null) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			hostResumed = false;
			if (current != null) {
				current.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> controller : activities.values()) {
				controller.stop();
			}
			started = false;
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : activities.values()) {
				controller.destroy();
			}
			activities.clear();
			current = null;
		}
	}
}
