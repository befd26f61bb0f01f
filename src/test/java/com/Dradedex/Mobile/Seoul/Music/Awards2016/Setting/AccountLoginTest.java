package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.app;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.pref;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.prefs;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.str;
import static com.Dradedex.Mobile.Seoul.Music.Awards2016.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialogWebView;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Host;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, join step 1 (SMS code) and join step 2 (password). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// A condition that is already true makes Host.waitFor idle the main looper once, so work
		// posted by the click runs; replies from worker threads are waited for later by alert().
		Host.waitFor(() -> true);
	}

	/** Waits for a CustomAlertDialog, presses its first button and gives its message. */
	static String alert() {
		// Waits until the newest dialog is a shown CustomAlertDialog, so a progress dialog shown
		// meanwhile keeps it waiting; it fails after Host.waitFor's ten seconds.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String message = text(d, R.id.txtCustomMessage);
		d.findViewById(R.id.btnCustomPositive).performClick();
		return message;
	}

	static String started(Activity a) {
		// Taking the intent removes it from the queue, so a later call sees only activities
		// started after this one.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each starts with the backend up and its address stored.
		Host.start();
	}

	@Test
	public void loginChecksFormAndStoresMember() throws Exception {
		// The account must exist before the login checks; it is joined with the country code in
		// front of the number, while the form below types the number without it.
		Host.member("8613905050001", "86");
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals("中国 (+86)", ((Spinner) a.findViewById(R.id.spinCountryCode)).getSelectedItem());

		// The checks run in the order phone, password present, password length, then the backend's
		// answer, so each step fixes only the field that the previous alert named.
		type(a, R.id.edtSettingLoginPhoneNumber, "123");
		click(a, R.id.btnSettingLogin);
		assertEquals(a.getString(R.string.txt_custom_alert_contents_phoenumber_null), alert());
		type(a, R.id.edtSettingLoginPhoneNumber, "13905050001");
		click(a, R.id.btnSettingLogin);
		assertEquals(a.getString(R.string.txt_custom_alert_contents_password_null), alert());
		type(a, R.id.edtSettingLoginPassWord, "123");
		click(a, R.id.btnSettingLogin);
		assertEquals(a.getString(R.string.txt_custom_alert_contents_password_size), alert());
		type(a, R.id.edtSettingLoginPassWord, "9999");
		click(a, R.id.btnSettingLogin);
		// A wrong password gets the backend's own message and leaves the screen open.
		assertEquals("密码错误", alert());
		assertFalse(a.isFinishing());

		// Clearing the settings wipes the address too, so Host.start stores it again. Every value
		// checked after the login then comes only from this login's reply and form.
		prefs().edit().clear().commit();
		Host.start();
		((CheckBox) a.findViewById(R.id.chkSettingLoginAuto)).setChecked(false);
		type(a, R.id.edtSettingLoginPassWord, "1234");
		click(a, R.id.btnSettingLogin);
		assertEquals("Success", alert());
		assertTrue(a.isFinishing());
		assertTrue(pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO).matches("\\d+"));
		assertEquals("13905050001", pref(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER));
		assertEquals("5", pref(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT));
		assertEquals("0", pref(R.string.SHARED_PREFERENCES_SETTING_USER_DAY_VOTE_COUNT));
		assertTrue(pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE).matches("\\d{6}"));
		// The auto-login box was unchecked above, so "0" is stored and the push id stays "Empty".
		assertEquals("0", pref(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO));
		assertEquals("Empty", pref(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE));

		ActivityLogin b = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The join button opens step one and closes the login screen.
		click(b, R.id.btnSettingLoginMemberShip);
		assertEquals(ActivityMemberShip.class.getName(), started(b));
		assertTrue(b.isFinishing());
	}

	@Test
	public void loginAbroadStartsOnSimCountryAndRegistersPush() {
		Host.member("12015550123", "1");
		// Resetting the push id to "Empty" means the wait below can only succeed on a registration
		// made by this login.
		prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty").commit();
		// A SIM country of "us" makes the country spinner open on +1, the member's own country.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals("美国 (+1)", ((Spinner) a.findViewById(R.id.spinCountryCode)).getSelectedItem());
		type(a, R.id.edtSettingLoginPhoneNumber, "2015550123");
		type(a, R.id.edtSettingLoginPassWord, "1234");
		click(a, R.id.btnSettingLogin);
		assertEquals("Success", alert());
		Host.waitFor(() -> pref(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE).startsWith("standin-"));
		// The auto-login box is left as the screen sets it, and this login stores "1".
		assertEquals("1", pref(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO));
	}

	/** Delivers an SMS (GSM deliver PDU, UCS-2 text) from the sender, as the telephony stack would. */
	static void sms(String from, String body) {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(0);
		p.write(4);
		// Writes the sender's digit count, not its byte count.
		p.write(from.length());
		p.write(0x81);
		// The digits are packed two to a byte, so an odd count is padded with F.
		String d = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < d.length(); i += 2)
			p.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		p.write(0);
		p.write(8);
		p.writeBytes(new byte[] { 0x61, 0x10, 0x10, 0, 0, 0, 0 });
		// The body is encoded as UTF-16BE, two bytes per character, and its byte length goes in
		// the single byte before it, so a 10-character body writes 20.
		byte[] b = body.getBytes(StandardCharsets.UTF_16BE);
		p.write(b.length);
		p.writeBytes(b);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { p.toByteArray() })
				.putExtra("format", "3gpp");
		// An ordered broadcast reaches the app's receivers in turn, as a received SMS does.
		app().sendOrderedBroadcast(sms, null);
		// Idles two seconds of main-looper time so the receivers and any work they post finish
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void joinStepOneCatchesSmsCodeAndChecksForm() throws Exception {
		ActivityMemberShip a = Robolectric.buildActivity(ActivityMemberShip.class).setup().get();
		click(a, R.id.btnSettingMemberShipSignConfirm);
		// Confirming before any code was requested raises the "not received" alert.
		assertEquals(a.getString(R.string.txt_custom_alert_contents_sign_number_not_receive), alert());
		type(a, R.id.edtSettingMemberShipPhoneNumber, "12");
		click(a, R.id.btnSettingMemberShipSiginReceive);
		assertEquals(a.getString(R.string.txt_custom_alert_contents_phoenumber_null), alert());

		// Not watching yet: the SMS is left alone.
		sms("0200000000", "[投票] 인증번호[1111] 请在应用中输入验证码。");
		assertNull(pref(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE));

		type(a, R.id.edtSettingMemberShipPhoneNumber, "13905050002");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			click(a, R.id.btnSettingMemberShipSiginReceive);
			// The phone field is disabled once the request has gone through, which marks the
			// moment the log line exists.
			Host.waitFor(() -> !a.findViewById(R.id.edtSettingMemberShipPhoneNumber).isEnabled());
		} finally {
			System.setOut(out);
			out.print(log.toString("UTF-8"));
		}
		// Group 1 is the sender, group 2 is the whole body, and group 3 is the four-digit code in
		// brackets.
		Matcher m = Pattern.compile("SMS to \\+8613905050002 from (\\d+): (.*\\[(\\d{4})\\].*)").matcher(log.toString("UTF-8"));
		assertTrue(m.find());
		assertFalse(a.findViewById(R.id.btnSettingMemberShipSiginReceive).isEnabled());

		click(a, R.id.btnSettingMemberShipSignConfirm);
		assertEquals(a.getString(R.string.txt_custom_alert_contents_sign_number_null), alert());
		// The same body from another sender is not caught, so the code field stays empty.
		sms("10086", m.group(2));
		assertEquals("", text(a, R.id.edtSettingMemberShipSignNumber));
		sms(m.group(1), m.group(2));
		assertEquals(m.group(3), text(a, R.id.edtSettingMemberShipSignNumber));

		click(a, R.id.btnSettingMemberShipSignConfirm);
		// The consents are checked in order, terms first and then privacy, each after the code is
		// present.
		assertEquals(a.getString(R.string.txt_custom_alert_contents_chk_clause_sign), alert());
		((CheckBox) a.findViewById(R.id.chkSettingMemberShipClauseSign)).setChecked(true);
		click(a, R.id.btnSettingMemberShipSignConfirm);
		assertEquals(a.getString(R.string.txt_custom_alert_contents_chk_private_sign), alert());
		((CheckBox) a.findViewById(R.id.chkSettingMemberShipPrivateSign)).setChecked(true);
		// Picks a code sure to differ from the real one: "0001" when the real code is "0000", and
		// "0000" otherwise.
		type(a, R.id.edtSettingMemberShipSignNumber, m.group(3).equals("0000") ? "0001" : "0000");
		click(a, R.id.btnSettingMemberShipSignConfirm);
		assertEquals("验证码错误", alert());

		for (int id : new int[] { R.id.btnSettingMemberShipClause, R.id.btnSettingMemberShipPrivate }) {
			click(a, id);
			// The dialog's own progress spinner is shown after it, so look it up among the shown ones.
			Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof CustomAlertDialogWebView).reduce((x, y) -> y).get();
			assertTrue(d.isShowing());
			WebView web = (WebView) ((ViewGroup) d.findViewById(R.id.layoutCutomWebView)).getChildAt(0);
			assertEquals(a.getString(id == R.id.btnSettingMemberShipClause ? R.string.address_use_agree : R.string.address_private_agree),
					shadowOf(web).getLastLoadedUrl());
			d.findViewById(R.id.btnCustomWebViewPositive).performClick();
		}

		type(a, R.id.edtSettingMemberShipSignNumber, m.group(3));
		click(a, R.id.btnSettingMemberShipSignConfirm);
		// The correct code finishes the screen and starts step two, passing the full number with
		// its country code and the country code alone.
		Host.waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("8613905050002", next.getStringExtra("UserPhoneNumber"));
		assertEquals("86", next.getStringExtra("CountryNumber"));

		ActivityMemberShip b = Robolectric.buildActivity(ActivityMemberShip.class).setup().get();
		// The back area returns to the login screen.
		click(b, R.id.layoutSettingMembershipBack);
		assertEquals(ActivityLogin.class.getName(), started(b));
	}

	@Test
	public void joinStepOneTakesRepliesLackingFieldsForFailures() throws Exception {
		ActivityMemberShip a = Robolectric.buildActivity(ActivityMemberShip.class).setup().get();
		type(a, R.id.edtSettingMemberShipPhoneNumber, "13905050005");
		((CheckBox) a.findViewById(R.id.chkSettingMemberShipClauseSign)).setChecked(true);
		((CheckBox) a.findViewById(R.id.chkSettingMemberShipPrivateSign)).setChecked(true);
		try {
			// A reply holding only a Result, with no Message or Data, must raise the network
			// message instead of breaking the screen.
			Host.reply("Function_Accreditation_1", "{\"Result\":90}");
			click(a, R.id.btnSettingMemberShipSiginReceive);
			assertEquals(a.getString(R.string.txt_network_message), alert());
			Host.reply("Function_Accreditation_1", "");
			click(a, R.id.btnSettingMemberShipSiginReceive);
			Host.waitFor(() -> !a.findViewById(R.id.btnSettingMemberShipSiginReceive).isEnabled());
			// The code request's "Success" does not stand for the code check's reply.
			Host.reply("Function_Accreditation_2", "{\"Result\":94}");
			type(a, R.id.edtSettingMemberShipSignNumber, "1234");
			click(a, R.id.btnSettingMemberShipSignConfirm);
			// A failing code check shows the network message and keeps the screen open, whatever
			// the earlier request replied.
			assertEquals(a.getString(R.string.txt_network_message), alert());
			assertFalse(a.isFinishing());
		} finally {
			Host.reply("Function_Accreditation_1", "");
			Host.reply("Function_Accreditation_2", "");
		}
	}

	@Test
	public void joinStepTwoChecksPasswordsAndStoresMember() throws Exception {
		Intent i = new Intent(app(), ActivityPassword.class).putExtra("UserPhoneNumber", "8613905050003").putExtra("CountryNumber", "86");
		ActivityPassword a = Robolectric.buildActivity(ActivityPassword.class, i).setup().get();
		// Each row gives the first password, the second password, the friend code and the expected
		// alert. The rows pass the earlier checks in turn; for example, "1234" with "12345" passes
		// every check on the first field and fails on the second field's length.
		String[][] cases = { { "", "", "", a.getString(R.string.txt_custom_alert_contents_password_first_null) },
				{ "12", "", "", a.getString(R.string.txt_custom_alert_contents_password_size) },
				{ "1234", "", "", a.getString(R.string.txt_custom_alert_contents_password_second_null) },
				{ "1234", "12345", "", a.getString(R.string.txt_custom_alert_contents_password_size) },
				{ "1234", "4321", "", a.getString(R.string.txt_custom_alert_contents_password_not_same) },
				{ "1234", "1234", "abc", a.getString(R.string.txt_login_custom_alert_contents_user_code) } };
		for (String[] c : cases) {
			type(a, R.id.edtSettingPassWordFirst, c[0]);
			type(a, R.id.edtSettingPassWordSecond, c[1]);
			type(a, R.id.edtSettingPasswordSetFriends, c[2]);
			click(a, R.id.btnSettingPasswordSet);
			assertEquals(c[3], alert());
		}
		type(a, R.id.edtSettingPasswordSetFriends, "");
		// Auto-login is stored as "0" first, so the "1" checked after the join must have been
		// written by the join itself.
		prefs().edit().putString(str(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "0").commit();
		click(a, R.id.btnSettingPasswordSet);
		Host.waitFor(a::isFinishing);
		assertTrue(pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO).matches("\\d+"));
		assertEquals("8613905050003", pref(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER));
		assertEquals("5", pref(R.string.SHARED_PREFERENCES_SETTING_USER_VOTE_COUNT));
		assertTrue(pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE).matches("\\d{6}"));
		assertEquals("1", pref(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO));

		// Joining the same number again gets the backend's refusal, and the screen still finishes.
		ActivityPassword again = Host.join("8613905050003", "86", "");
		assertEquals("该手机号码已经注册", alert());
		assertTrue(again.isFinishing());

		// Result 54 is a join too: its member is stored.
		try {
			// A reply with Result 54 still carries a member row, and its seq 77 and code 123456
			// must end up in the settings, as the checks after finally confirm.
			Host.reply("Function_InsertMembership", "{\"Result\":54,\"Message\":\"注册成功\",\"Data\":[[{\"UserInfoSeq\":77,\"Point\":5,"
					+ "\"DayVoteCount\":0,\"UserCode\":\"123456\"}]]}");
			Host.join("8613905050004", "86", "");
			assertEquals("注册成功", alert());
		} finally {
			Host.reply("Function_InsertMembership", "");
		}
		assertEquals("77", pref(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO));
		assertEquals("123456", pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
	}
}
