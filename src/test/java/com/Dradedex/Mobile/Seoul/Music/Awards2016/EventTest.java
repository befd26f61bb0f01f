/*
 * Robolectric tests of the web-based screens: the event tab inside Tab, ActivityEventDetail,
 * ActivityWebview for four page types, and Tab's handling of new intents. A WebView shadow records
 * postUrl, so assertMember can send the recorded body to the test backend and check that the page
 * names the member. bridge drives the page's AJInterface through js, one command number at a time,
 * and checks the intent or dialog each call leads to. js and click idle the main looper so that
 * posted work has run before any assertion, and tab() sets up the backend and a Tab whose vote
 * list has loaded.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Event.ActivityEvent;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Event.ActivityEventDetail;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList.ActivityVoteList;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.io.IOException;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The event tab, the event detail, the web pages and Tab.onNewIntent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventTest.PostingWebView.class)
public class EventTest {

	/** Keeps what the app posts: Robolectric's WebView drops postUrl. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * URL and body from the most recent postUrl call; each call overwrites both, and they stay
		 * null until the first post.
		 */
		String postedUrl;
		byte[] posted;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			posted = data;
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void eventTabPostsMemberAndRunsItsPage() throws Exception {
		// Tab is built before the member logs in, and clicking tab widget child 1 then opens the
		// event tab.
		Tab tab = tab();
		String seq = Host.login("13900070001");
		tab.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		// Idling runs the tab switch, so the current activity read next is the event screen.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityEvent event = (ActivityEvent) tab.getLocalActivityManager().getCurrentActivity();
		WebView web = web(event);
		assertEquals(app.getString(R.string.address_event), shadowOf(web).getLastLoadedUrl());
		// The event address is both loaded and posted to, and the post has to carry the member.
		assertMember(web, app.getString(R.string.address_event), seq);

		bridge(event, web, tab);

		// Links: the event host stays in the page, another host leaves the app.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An address on the event host is loaded in the same WebView, and nothing is started.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/page/notice.html");
		assertEquals("http://127.0.0.1:18080/page/notice.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(event).getNextStartedActivity());
		// An address on another host starts an activity that carries it as its data, and the
		// WebView keeps its last address.
		client.shouldOverrideUrlLoading(web, "http://shop.example/item");
		assertEquals("http://shop.example/item", shadowOf(event).getNextStartedActivity().getDataString());
		assertEquals("http://127.0.0.1:18080/page/notice.html", shadowOf(web).getLastLoadedUrl());

		// After a connection error the client loads inline data instead, and the check matches one
		// fragment of that text.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", app.getString(R.string.address_event));
		assertTrue(shadowOf(web).getLastLoadData().data.contains("네트워크가 불안정하여"));

		event.findViewById(R.id.btnVoteListGuide).performClick();
		assertEquals("EventGuide", next(event, ActivityWebview.class).getStringExtra("TypeName"));

		event.onBackPressed();
		click(dialog(app.getString(R.string.txt_custom_alert_contents_app_finish)), R.id.btnCustomPositive);
		assertTrue(event.isFinishing());
	}

	@Test
	public void eventDetailShowsTitlePostsMemberAndCloses() throws Exception {
		Tab tab = tab();
		String seq = Host.login("13900070002");
		String url = app.getString(R.string.address_event);
		// Opened straight from an intent carrying the URL and TITLE extras, without going through
		// the tab.
		Intent open = new Intent(app, ActivityEventDetail.class).putExtra("URL", url).putExtra("TITLE", "活动说明");
		ActivityEventDetail detail = Robolectric.buildActivity(ActivityEventDetail.class, open).setup().get();
		assertEquals("活动说明", ((TextView) detail.findViewById(R.id.txtEventDetailTitle)).getText().toString());
		WebView web = web(detail);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertMember(web, url, seq);

		// Links: the event host stays in the page, another host leaves the app.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The other host is tried first, so the last loaded URL is still the starting address when
		// it is checked.
		client.shouldOverrideUrlLoading(web, "http://shop.example/item");
		assertEquals("http://shop.example/item", shadowOf(detail).getNextStartedActivity().getDataString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/page/notice.html");
		assertEquals("http://127.0.0.1:18080/page/notice.html", shadowOf(web).getLastLoadedUrl());

		bridge(detail, web, tab);

		// The back layout finishes the detail screen without asking for confirmation.
		detail.findViewById(R.id.layoutEventDatailPrev).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void webPagesLoadTheirAddressAndTitleAndTrustOnlyTheirHost() throws Exception {
		Tab tab = tab();
		// Each row pairs an address string with a title string for the TypeName at the same index
		// in names.
		int[][] pages = { { R.string.address_notice, R.string.title_notice_activity }, { R.string.address_guide, R.string.title_guide_activity },
				{ R.string.address_charge_guide, R.string.title_charge_activity }, { R.string.address_event_guide, R.string.title_event_activity } };
		String[] names = { "Notice", "Guide", "ChargeGuide", "EventGuide" };
		ActivityWebview page = null;
		// Each page type gets a fresh activity, and only the last one, EventGuide, is kept for the
		// bridge checks.
		for (int i = 0; i < 4; i++) {
			page = Robolectric.buildActivity(ActivityWebview.class, new Intent(app, ActivityWebview.class).putExtra("TypeName", names[i])).setup().get();
			assertEquals(app.getString(pages[i][0]), shadowOf(web(page)).getLastLoadedUrl());
			assertEquals(app.getString(pages[i][1]), ((TextView) page.findViewById(R.id.txtEventDetailTitle)).getText().toString());
		}
		WebView web = web(page);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A page on another host gets no answer from the bridge.
		client.shouldOverrideUrlLoading(web, "http://other.example/page.html");
		Dialog before = ShadowDialog.getLatestDialog();
		js(web, 0, "Notice");
		js(web, 1, "http://other.example/x.html", "x");
		js(web, 4, "Login");
		assertNull(shadowOf(page).getNextStartedActivity());
		assertSame(before, ShadowDialog.getLatestDialog());

		// Going back to a page on the guide host is needed before the shared bridge checks can
		// expect answers.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/page/guide.html");
		bridge(page, web, tab);

		page.findViewById(R.id.layoutEventDatailPrev).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void tabNewIntentFinishesOrSwitchesExceptForPush() throws Exception {
		Host.backend();
		ActivityController<Tab> tab = Robolectric.buildActivity(Tab.class).setup();
		String number = app.getString(R.string.INTENT_EXTRA_TAB_TAB_NUMBER);
		// The tab number extra alone switches Tab to tab 3.
		tab.newIntent(new Intent(app, Tab.class).putExtra(number, 3));
		assertEquals(3, tab.get().getTabHost().getCurrentTab());
		// With the push flag set, the tab number is ignored and tab 3 stays selected.
		tab.newIntent(new Intent(app, Tab.class).putExtra(number, 1).putExtra(app.getString(R.string.INTENT_EXTRA_PUSH_RECEIVE), true));
		assertEquals(3, tab.get().getTabHost().getCurrentTab());
		// With the finish flag set, Tab finishes without switching, so tab 3 is still selected.
		tab.newIntent(new Intent(app, Tab.class).putExtra(number, 1).putExtra(app.getString(R.string.INTENT_EXTRA_TAB_FINISH), true));
		assertTrue(tab.get().isFinishing());
		assertEquals(3, tab.get().getTabHost().getCurrentTab());
	}

	/** The bridge calls that the event tab, the event detail and the web pages share. */
	static void bridge(Activity a, WebView web, Tab tab) throws Exception {
		Context app = a.getApplicationContext();
		// Command 0 with a page name opens ActivityWebview of that type; with "Vote" it selects
		// tab 0 instead, which is why tab 1 is selected first.
		js(web, 0, "Guide");
		assertEquals("Guide", next(a, ActivityWebview.class).getStringExtra("TypeName"));
		js(web, 0, "Notice");
		assertEquals("Notice", next(a, ActivityWebview.class).getStringExtra("TypeName"));
		Tab.setTabMove(1);
		js(web, 0, "Vote");
		assertEquals(0, tab.getTabHost().getCurrentTab());

		// Command 2 opens its argument as an ACTION_VIEW intent.
		js(web, 2, "http://shop.example/item");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://shop.example/item", view.getDataString());
		// A link that no installed app opens: nothing starts and the screen stays.
		shadowOf(Host.app()).checkActivities(true);
		js(web, 2, "nosuchapp://open");
		shadowOf(Host.app()).checkActivities(false);
		assertNull(shadowOf(a).getNextStartedActivity());

		// Command 4 with "Login" raises the login prompt, whose positive button opens
		// ActivityLogin; any other text is shown as a plain message.
		js(web, 4, "Login");
		click(dialog(app.getString(R.string.txt_custom_alert_contents_login_info_null)), R.id.btnCustomPositive);
		next(a, ActivityLogin.class);
		js(web, 4, "活动已结束");
		Dialog message = dialog("活动已结束");
		click(message, R.id.btnCustomPositive);
		assertFalse(message.isShowing());

		// Command 1 opens the detail screen with the URL and title passed as extras.
		js(web, 1, "http://127.0.0.1:18080/page/event_guide.html", "活动说明");
		Intent detail = next(a, ActivityEventDetail.class);
		assertEquals("http://127.0.0.1:18080/page/event_guide.html", detail.getStringExtra("URL"));
		assertEquals("活动说明", detail.getStringExtra("TITLE"));

		// Last: Robolectric's WebView takes a javascript: URL for the page's address.
		String shown = shadowOf(web).getLastLoadedUrl();
		// Command 3 asks for confirmation. Cancelling leaves the address unchanged, and confirming
		// loads "javascript:" followed by the script, as the second assertion shows.
		js(web, 3, "放弃参加吗？", "quit()");
		click(dialog("放弃参加吗？"), R.id.btnCustomNegative);
		assertEquals(shown, shadowOf(web).getLastLoadedUrl());
		js(web, 3, "确定参加吗？", "join()");
		click(dialog("确定参加吗？"), R.id.btnCustomPositive);
		assertEquals("javascript:join()", shadowOf(web).getLastLoadedUrl());
	}

	/** Calls the page's AJInterface as the WebView would (off the UI thread's queue), then runs what it posted. */
	static void js(WebView web, Object... args) throws Exception {
		// Finds the object registered under the name AJInterface and calls its callAndroid method
		// by reflection.
		Object bridge = shadowOf(web).getJavascriptInterface("AJInterface");
		// Two arguments select callAndroid(int, String) and three select callAndroid(int, String,
		// String); any other count fails in getMethod.
		Class<?>[] types = args.length == 2 ? new Class<?>[] { int.class, String.class } : new Class<?>[] { int.class, String.class, String.class };
		bridge.getClass().getMethod("callAndroid", types).invoke(bridge, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts what the WebView was given to post, as it would, and checks the page knows the member. */
	static void assertMember(WebView web, String url, String seq) throws IOException {
		// Because @Config installs PostingWebView, extracting the shadow gives the instance that
		// recorded the post.
		PostingWebView posting = Shadow.extract(web);
		assertEquals(url, posting.postedUrl);
		// The assertion message is the whole returned page, so a failure shows what the backend
		// sent back.
		String page = Host.post(posting.postedUrl, posting.posted);
		assertTrue(page, page.contains("会员 " + seq));
	}

	static Intent next(Activity a, Class<?> type) {
		// Consumes the next started activity and fails if its target is not the given class.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	static Dialog dialog(String text) {
		// Only the latest dialog is checked: it has to be showing with exactly this custom
		// message.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(text, ((TextView) d.findViewById(R.id.txtCustomMessage)).getText().toString());
		return d;
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Idling after the click runs whatever the button handler posted before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Tab tab() throws IOException {
		Host.backend();
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		ListView list = Host.voteList((ActivityVoteList) tab.getLocalActivityManager().getCurrentActivity(), R.id.pagerVoteList, 0);
		// Waiting for more than one row ensures the vote list has loaded before a test logs in or
		// changes tabs.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return tab;
	}
}
