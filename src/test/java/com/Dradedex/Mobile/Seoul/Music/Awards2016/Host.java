package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityPassword;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.android.vending.billing.InAppBillingStandIn;
import com.androidquery.util.AQUtility;
import com.brabelor.http.CSyncApi;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the backend stand-in (one per test JVM), the billing stand-in bound where the app
 * binds the store's service, and waiting for replies that arrive from worker threads; also what the
 * test classes share: the app's settings, members, calls to the backend and its data.
 */
public final class Host {
	/** The backend stand-in's address, and one where nothing answers. */
	public static final String ADDRESS = "http://127.0.0.1:18080/", DOWN = "http://127.0.0.1:1/";

	private static BackendServer server;

	private Host() {}

	/** Starts the backend stand-in once and points the ad-sync client at it. */
	public static synchronized void backend() throws IOException {
		if (server == null) {
			server = BackendServer.start(new File("stubs/backend"));
		}
		CSyncApi.API_HOST = "http://127.0.0.1";
		CSyncApi.API_PORT = 18080;
		billing(new InAppBillingStandIn());
	}

	/** Binds the billing stand-in where the app binds the store's service. */
	public static void billing(InAppBillingStandIn store) {
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "InAppBillingStandIn"), store);
	}

	/** Backend up and its address stored as ActivityIntro stores it. */
	public static void start() throws IOException {
		backend();
		address(ADDRESS);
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

	/**
	 * Opens the screen and rebuilds it, as a rotation does, while the backend holds its replies;
	 * gives what the reply handlers threw (AQuery catches it and reports it).
	 */
	public static List<Throwable> rotatedBeforeReplies(Class<? extends Activity> type) {
		List<Throwable> thrown = new ArrayList<>();
		AQUtility.setExceptionHandler((thread, e) -> thrown.add(e));
		try {
			synchronized (server) {
				Robolectric.buildActivity(type).setup().recreate();
			}
			waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		} finally {
			AQUtility.setExceptionHandler(null);
		}
		return thrown;
	}

	/** The view of the pager's page at the position (as a FragmentPagerAdapter tags it), once it is added. */
	public static View page(FragmentActivity activity, int pagerId, int position) {
		String tag = "android:switcher:" + pagerId + ":" + position;
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The list of the pager's page at the position. */
	public static ListView voteList(FragmentActivity activity, int pagerId, int position) {
		return ((PullToRefreshListView) page(activity, pagerId, position).findViewById(R.id.listVote)).getRefreshableView();
	}

	/** Starts the activity that the given one asked for, as Android would. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null && next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The WebView of a page screen (layoutWebView). */
	public static WebView web(Activity a) {
		return (WebView) ((ViewGroup) a.findViewById(R.id.layoutWebView)).getChildAt(0);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static String str(int id, Object... args) {
		return app().getString(id, args);
	}

	/** The app's settings (SHARED_PREFERENCES_SETTING). */
	public static SharedPreferences prefs() {
		return app().getSharedPreferences(str(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
	}

	/** The setting stored under the key's name, or null. */
	public static String pref(int key) {
		return prefs().getString(str(key), null);
	}

	/** Stores the server address the app calls. */
	public static void address(String url) {
		prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), url).commit();
	}

	/** Joins through ActivityPassword as ActivityMemberShip opens it, with the friend code typed in; the member is then logged in. */
	public static ActivityPassword join(String phone, String country, String friend) {
		Intent i = new Intent(app(), ActivityPassword.class).putExtra("UserPhoneNumber", phone).putExtra("CountryNumber", country);
		ActivityPassword a = Robolectric.buildActivity(ActivityPassword.class, i).setup().get();
		((EditText) a.findViewById(R.id.edtSettingPassWordFirst)).setText("1234");
		((EditText) a.findViewById(R.id.edtSettingPassWordSecond)).setText("1234");
		((EditText) a.findViewById(R.id.edtSettingPasswordSetFriends)).setText(friend);
		a.findViewById(R.id.btnSettingPasswordSet).performClick();
		waitFor(() -> true);
		return a;
	}

	/** Joins a new member through the join screen's second step; returns its seq (logged in). */
	public static String member(String phone, String country) {
		return member(phone, country, "");
	}

	public static String member(String phone, String country, String friend) {
		ActivityPassword joined = join(phone, country, friend);
		waitFor(joined::isFinishing);
		return pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO);
	}

	/** Joins a member at the backend as ActivityPassword does and stores it as logged in (null: logged out); gives its seq. */
	public static String login(String phone) throws Exception {
		String seq = phone == null ? null : row(call("Function_InsertMembership",
				new JSONObject().put("PhoneNumber", phone).put("PassWord", "1234"))).getString("UserInfoSeq");
		prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), seq).commit();
		return seq;
	}

	/** Posts the body to the address; returns the reply. */
	public static String post(String url, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		try (InputStream is = con.getInputStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Calls the backend's function as the app does (the JSON, a JSONObject or its text, encrypted in the enc field); returns the reply. */
	public static JSONObject call(String fn, Object json) throws Exception {
		String enc = "enc=" + URLEncoder.encode(Base64Des.EncDes(app(), json.toString()), "UTF-8");
		return new JSONObject(post(ADDRESS + fn, enc.getBytes(StandardCharsets.UTF_8)));
	}

	/** The first row of a reply's Data. */
	public static JSONObject row(JSONObject reply) throws Exception {
		return new JSONArray(reply.getString("Data")).getJSONArray(0).getJSONObject(0);
	}

	/** The named field of the object, made accessible. */
	public static Field field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of the backend stand-in (null: the server itself), for setting up its data. */
	public static Object server(String name) throws Exception {
		return name == null ? server : field(server, name).get(server);
	}

	/** Sets a setting of the running backend stand-in; returns the old value. */
	public static String setting(String key, String value) throws Exception {
		return (String) ((Properties) server("set")).setProperty(key, value);
	}

	/** Answers the call with this reply at the backend's address in its stead (blank: the backend answers again). */
	@SuppressWarnings("unchecked")
	public static void reply(String fn, String json) throws Exception {
		HttpServer at = ((List<HttpServer>) server("servers")).get(0);
		try {
			at.removeContext("/" + fn);
		} catch (IllegalArgumentException none) {
		}
		if (!json.isEmpty()) {
			at.createContext("/" + fn, ex -> {
				byte[] body = json.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
		}
	}

	/** Adds votes of a day to a candidate of the backend. */
	@SuppressWarnings("unchecked")
	public static void votes(int seq, LocalDate day, int n) throws Exception {
		for (Object c : (List<Object>) server("candidates")) {
			if (field(c, "seq").getInt(c) == seq) {
				Field total = field(c, "total");
				total.setInt(c, total.getInt(c) + n);
				((Map<LocalDate, Integer>) field(c, "days").get(c)).merge(day, n, Integer::sum);
			}
		}
	}
}
