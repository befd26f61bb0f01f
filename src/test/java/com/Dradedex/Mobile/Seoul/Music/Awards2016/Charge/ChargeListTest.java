/*
 * Robolectric tests of the charge flow: ActivityChargeList opened with an SKU position and a
 * semicolon-separated popup list, the payment activities' WebView bridge, and the custom dialogs.
 * Each test logs in a fresh user through ChargeTest.login. It then taps list rows, calls
 * onActivityResult, or calls the AJInterface methods by reflection, and idles the main looper.
 * Finally it checks the started intents, the latest dialog, the Store's counts or the server's
 * point balance.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge.ChargeTest.dialogAfter;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge.ChargeTest.message;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge.ChargeTest.started;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.app;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.str;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialogListView;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialogWebView;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Host;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.android.vending.billing.InAppBillingStandIn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Payment types (ActivityChargeList), the purchase check, the payment pages and the list dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChargeListTest {

	/** The billing stand-in, counting what the app asks of it. */
	static class Store extends InAppBillingStandIn {
		/**
		 * buys records every SKU asked for, in order, and consumed counts consumePurchase calls;
		 * both overrides still pass the call on to super.
		 */
		final List<String> buys = new ArrayList<>();
		int consumed;

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed++;
			return super.consumePurchase(apiVersion, packageName, purchaseToken);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			buys.add(sku);
			return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
		}
	}

	/**
	 * JUnit builds a new test instance for each test method, so every test starts with an empty
	 * buys list and a count of zero.
	 */
	Store store = new Store();

	/** The charge list as FragmentPayCharge starts it, with the counting store bound. */
	ActivityChargeList open(int sku, String popupList) {
		// Bound before the activity is built, so the charge list's billing setup talks to this
		// Store.
		Host.billing(store);
		// Per these tests, positions 0, 1 and 2 give 1000, 2000 and 4000 points. The popup list
		// holds three 0/1 flags for PayPal, Alipay and Google, then three notice texts, where
		// Empty means no notice.
		Intent in = new Intent(app(), ActivityChargeList.class).putExtra("SKU_POSITION", sku).putExtra("SKU_POPUP_LIST", popupList);
		ActivityChargeList list = Robolectric.buildActivity(ActivityChargeList.class, in).setup().get();
		// Idling runs the work posted during setup before the test reads the list.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static ListView types(Activity list) {
		return (ListView) list.findViewById(R.id.listCustomAlert);
	}

	static List<String> names(ListView types) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < types.getAdapter().getCount(); i++)
			names.add(((TextView) types.getAdapter().getView(i, null, types).findViewById(R.id.txtSpinerItem)).getText().toString());
		return names;
	}

	static void tap(ListView types, String name) {
		// A name that is not listed gives index -1, so tap works only for types that are shown.
		int i = names(types).indexOf(name);
		// Position and id are both the row index.
		types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
	}

	static void assertPayment(Intent intent, Class<?> type, String name, String price) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("payment_name"));
		assertEquals(price, intent.getStringExtra("payment_price"));
	}

	@Test
	public void paymentTypesOpenTheirPaymentAndTheStoreSellsNothing() throws Exception {
		ChargeTest.login("13906000011");
		// Position 2 with all three types shown and no notices, so each tap goes straight on,
		// apart from the Alipay warning.
		ActivityChargeList list = open(2, "1;1;1;Empty;Empty;Empty");
		ListView types = types(list);
		assertEquals(Arrays.asList("Paypal", "Alipay", "Google In-App"), names(types));

		tap(types, "Paypal");
		IntentForResult paypal = shadowOf(list).getNextStartedActivityForResult();
		// PayPal is started for a result; the intent is kept so the test can return its result to
		// the list at the end.
		assertPayment(paypal.intent, ActivityPayment.class, "4000积分", "4.00");

		// Alipay first shows a warning dialog; the payment starts only after its positive button
		// is pressed.
		Dialog warning = dialogAfter(() -> tap(types, "Alipay"));
		assertEquals("警告", ((TextView) warning.findViewById(R.id.txtCustomTitle)).getText().toString());
		warning.findViewById(R.id.btnCustomPositive).performClick();
		// Same package as PayPal, but the Alipay intent carries a different price: 24.00 against
		// 4.00.
		assertPayment(shadowOf(list).getNextStartedActivityForResult().intent, ActivityPaymentAlipay.class, "4000积分", "24.00");

		// the store stand-in answers unpaid: no buy screen, nothing consumed or reported
		Dialog last = ShadowDialog.getLatestDialog();
		tap(types, "Google In-App");
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 maps to the SKU vote_point_3, asked for exactly once.
		assertEquals(Arrays.asList("vote_point_3"), store.buys);
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertEquals(0, store.consumed);
		// The latest dialog is unchanged, so neither an alert nor a progress dialog appeared.
		assertSame(last, ShadowDialog.getLatestDialog());

		// the PayPal screen returns: the list closes
		assertFalse(list.isFinishing());
		// Even a cancelled result from the PayPal screen finishes the list.
		shadowOf(list).receiveResult(paypal.intent, Activity.RESULT_CANCELED, null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void popupListChoosesTheTypesAndTheirNotices() throws Exception {
		ChargeTest.login("13906000012");
		// Only the middle flag is 1, so Alipay is the only type listed; its notice contains HTML
		// bold tags.
		ActivityChargeList alipayOnly = open(0, "0;1;0;Empty;支付宝<b>公告</b>;Empty");
		assertEquals(Arrays.asList("Alipay"), names(types(alipayOnly)));
		Dialog notice = dialogAfter(() -> tap(types(alipayOnly), "Alipay"));
		// The tags are not shown: the dialog's message text has them removed.
		assertEquals("支付宝公告", message(notice));
		notice.findViewById(R.id.btnCustomPositive).performClick();
		assertPayment(started(), ActivityPaymentAlipay.class, "1000积分", "6.00");

		// Position 1 with PayPal and Google shown, each with its own notice, and Alipay hidden.
		ActivityChargeList list = open(1, "1;0;1;贝宝公告;Empty;谷歌公告");
		assertEquals(Arrays.asList("Paypal", "Google In-App"), names(types(list)));
		notice = dialogAfter(() -> tap(types(list), "Paypal"));
		assertEquals("贝宝公告", message(notice));
		notice.findViewById(R.id.btnCustomPositive).performClick();
		assertPayment(started(), ActivityPayment.class, "2000积分", "2.00");
		notice = dialogAfter(() -> tap(types(list), "Google In-App"));
		assertEquals("谷歌公告", message(notice));
		notice.findViewById(R.id.btnCustomPositive).performClick();
		// The Google buy happens only after its notice is confirmed, and position 1 maps to
		// vote_point_2.
		assertEquals(Arrays.asList("vote_point_2"), store.buys);
	}

	@Test
	public void unsignedOrForgedPurchaseIsDropped() throws Exception {
		String seq = ChargeTest.login("13906000013");
		ActivityChargeList list = open(0, "1;1;1;Empty;Empty;Empty");
		// Purchase data that is otherwise valid: it carries this app's package name, so only the
		// signature decides whether it is dropped.
		String purchase = new JSONObject().put("orderId", "GPA.6000-0013").put("productId", "vote_point_1")
				.put("purchaseToken", "token-13").put("packageName", app().getPackageName()).toString();
		String forged = Base64.encodeToString("not a signature".getBytes("UTF-8"), Base64.NO_WRAP);
		// Three cases: the signature extra missing, empty, and a Base64 text that is not a
		// signature.
		for (String signature : new String[] { null, "", forged }) {
			Dialog last = ShadowDialog.getLatestDialog();
			Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase);
			if (signature != null)
				result.putExtra("INAPP_DATA_SIGNATURE", signature);
			// Called directly with request code 1001 and a success code, as if the store screen
			// had answered.
			list.onActivityResult(1001, Activity.RESULT_OK, result);
			shadowOf(Looper.getMainLooper()).idle();
			// a report would show the progress at once; a consume would be counted
			assertSame(last, ShadowDialog.getLatestDialog());
			assertEquals(0, store.consumed);
			assertFalse(list.isFinishing());
		}
		JSONObject points = Host.row(Host.call("Function_ViewUserPoint", new JSONObject().put("UserInfoSeq", seq)));
		// The server balance stays at 5, the value the test expects when no purchase was reported.
		assertEquals(5, points.getInt("Point"));
	}

	@Test
	public void paymentPagesLoadTheirPageAndAnswerTheirBridge() throws Exception {
		String seq = ChargeTest.login("13906000014");
		// A live Tab is needed so the bridge's "Vote" call has a tab host to switch.
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		// Each row holds the activity class, the asset page it must load, and the script call it
		// must send; the Mobilians page gets PaymentInfo with its own argument order.
		Object[][] pages = { { ActivityPayment.class, "paypal.html", "init('1000积分', '12', '" + seq + "')" },
				{ ActivityPaymentAlipay.class, "inicis_alipay.html", "init('1000积分', '12', '" + seq + "')" },
				{ ActivityPaymentMobilians.class, "mobilians_init.html", "PaymentInfo('12', '10', '1000积分', '" + seq + "')" } };
		for (Object[] page : pages) {
			Class<? extends Activity> type = ((Class<?>) page[0]).asSubclass(Activity.class);
			// The name and price contain only letters and digits, so jsString leaves them
			// unescaped in the expected script.
			Activity pay = Robolectric.buildActivity(type, new Intent(app(), type).putExtra("payment_name", "1000积分").putExtra("payment_price", "12")).setup().get();
			WebView view = Host.web(pay);
			ShadowWebView web = shadowOf(view);
			assertEquals("file:///android_asset/www/" + page[1], web.getLastLoadedUrl());
			// ShadowWebView does not fire page events itself, so onPageFinished is called by hand;
			// after it, the last loaded URL is the init script.
			web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
			assertEquals("javascript:" + page[2], web.getLastLoadedUrl());

			Object bridge = web.getJavascriptInterface("AJInterface");
			// Looked up by reflection because each payment activity has its own bridge class with
			// the same method signatures.
			Method two = bridge.getClass().getMethod("callAndroid", int.class, String.class);
			Method three = bridge.getClass().getMethod("callAndroid", int.class, String.class, String.class);
			for (String name : new String[] { "Guide", "Notice" }) {
				two.invoke(bridge, 0, name);
				shadowOf(Looper.getMainLooper()).idle();
				Intent web2 = started();
				assertEquals(ActivityWebview.class.getName(), web2.getComponent().getClassName());
				assertEquals(name, web2.getStringExtra("TypeName"));
			}
			// The tab is set to 2 first, so finding tab 0 afterwards proves the "Vote" call moved
			// it.
			Tab.setTabMove(2);
			two.invoke(bridge, 0, "Vote");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, tab.getTabHost().getCurrentTab());

			two.invoke(bridge, 2, "http://127.0.0.1:18080/page/notice.html");
			shadowOf(Looper.getMainLooper()).idle();
			Intent link = started();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("http://127.0.0.1:18080/page/notice.html", link.getDataString());
			// a card app that is not installed: nothing starts and the payment stays
			shadowOf(app()).checkActivities(true);
			two.invoke(bridge, 2, "nosuchcardapp://pay");
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(app()).checkActivities(false);
			assertNull(started());

			// invoke wraps the checked reflection exceptions, so the call can sit inside the
			// lambda dialogAfter runs.
			Dialog login = dialogAfter(() -> invoke(two, bridge, 4, "Login"));
			assertEquals(str(R.string.txt_custom_alert_contents_login_info_null), message(login));
			login.findViewById(R.id.btnCustomPositive).performClick();
			assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());

			Dialog note = dialogAfter(() -> invoke(two, bridge, 4, "请先确认订单"));
			assertEquals("请先确认订单", message(note));
			note.findViewById(R.id.btnCustomPositive).performClick();
			assertFalse(note.isShowing());
			// OK on an ordinary message closes only the dialog, not the payment screen.
			assertFalse(pay.isFinishing());

			// The three-argument Success form shows the title as the message, and its OK finishes
			// the payment activity.
			Dialog done = dialogAfter(() -> invoke(three, bridge, 5, "Success", "支付成功"));
			assertEquals("支付成功", message(done));
			done.findViewById(R.id.btnCustomPositive).performClick();
			assertTrue(pay.isFinishing());

			// A fresh activity with no extras; two-argument Fail must finish it with no dialog in
			// between.
			Activity failed = Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
			Object bridge2 = shadowOf(Host.web(failed)).getJavascriptInterface("AJInterface");
			two.invoke(bridge2, 6, "Fail");
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(failed.isFinishing());
		}
	}

	/**
	 * Turns the checked reflection exceptions into AssertionError so the call can be used where
	 * checked exceptions are not allowed.
	 */
	static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void listDialogListsPaymentTypesAndClosesOutside() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		int[] tapped = { -1 };
		// The listener records the tapped position in a one-element array that the lambda can
		// write to.
		CustomAlertDialogListView dialog = new CustomAlertDialogListView(host, (parent, view, position, id) -> tapped[0] = position);
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.listCustomAlert);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.add(list.getAdapter().getItem(i).toString());
		// With no list given, the dialog shows the arrays_payment_type entries in order.
		assertEquals(Arrays.asList(host.getResources().getStringArray(R.array.arrays_payment_type)), items);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(1, tapped[0]);
		// Tapping a row does not close the dialog; only a tap on the outer layoutListCustomAlert
		// does.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.layoutListCustomAlert).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogsGivenNoLabelsOrAddressKeepTheLayoutsLabelsAndClose() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The constructor takes no button labels, so the buttons keep the texts set in the layout.
		CustomAlertDialog alert = new CustomAlertDialog(host, "提示", "内容", v -> {}, v -> {});
		alert.show();
		assertEquals("确认", text(alert, R.id.btnCustomPositive));
		assertEquals("取消", text(alert, R.id.btnCustomNegative));

		CustomAlertDialogListView list = new CustomAlertDialogListView(host);
		list.show();
		assertEquals(host.getResources().getStringArray(R.array.arrays_payment_type).length,
				((ListView) list.findViewById(R.id.listCustomAlert)).getAdapter().getCount());

		// a page dialog with no address: its progress closes
		CustomAlertDialogWebView page = new CustomAlertDialogWebView(host, "提示", v -> {});
		page.show();
		assertEquals("确认", text(page, R.id.btnCustomWebViewPositive));
		// No ProgressDialog may still be showing after the page dialog opens with no address.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}
}
