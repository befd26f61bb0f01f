/*
 * Hosts a web payment page in a WebView and connects it to native screens. onCreate reads the user
 * sequence from preferences and the item name and price from the intent, then loads the page.
 * After each page finishes, WebClient calls the page's init with those three values, escaped by
 * jsString. The page's AndroidBridge calls arrive on a WebView thread and are posted to handler,
 * which opens help pages, links or the login screen, shows alerts, or finishes the activity. The
 * AlertDialog field always holds the alert shown most recently.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * PayPal payment page (assets www/paypal.html). The page gets the item name, price and user through
 * init(...) and reports back through AJInterface.callAndroid, as in the other payment screens.
 */
public class ActivityPayment extends Activity
{
	private LinearLayout	layoutWebView = null;
	private WebView 		webview = null;
	private TextView		txtEventDetailTitle = null;

	private Listener		listener = null;
	private	CustomProgress	progress = null;
	/**
	 * Replaced by each alert the bridge shows; mLoginOKClickListener dismisses whatever this
	 * refers to at click time.
	 */
	private CustomAlertDialog AlertDialog = null;
	/**
	 * Built on the main thread with the activity, so Runnables posted by the bridge run on the UI
	 * thread, where views and dialogs may be touched.
	 */
	private final Handler 	handler = new Handler();

	private String			payment_name = null;
	private String			payment_price = null;
	/**
	 * Stays null when no user sequence is stored; jsString then hands the page the four letters
	 * "null".
	 */
	private String			STR_UserInfoSeq = null;
	private SharedPreferences pref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event);

		layoutWebView = (LinearLayout)findViewById(R.id.layoutWebView);
		txtEventDetailTitle = (TextView)findViewById(R.id.txtEventDetailTitle);

		// Built in code and added to layoutWebView with MATCH_PARENT params, so it fills the
		// container from the layout.
		webview = new WebView(this);
		progress = new CustomProgress(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);
		layoutWebView.addView(webview);

		listener = new Listener(this);
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);

		payment_name = getIntent().getStringExtra("payment_name");
		payment_price = getIntent().getStringExtra("payment_price");

		// The client, chrome client and bridge are all set before the loadUrl at the end, so the
		// first page already gets onPageFinished and can reach AJInterface.
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClients());
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		// Scale 1 together with the wide viewport makes the page open at its smallest zoom, fitted
		// to the screen width.
		webview.setInitialScale(1);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The page reaches these methods under the name AJInterface.
		webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");

		txtEventDetailTitle.setText(R.string.title_charge_activity);

		webview.loadUrl("file:///android_asset/www/paypal.html");
	}

	@Override
	public void onBackPressed()
	{
		// Closes the screen at once, without stepping back through the WebView's history.
		finish();
	}

	@Override
	public void onDestroy()
	{
		if(webview != null)
		{
			// destroy is delayed by the zoom-controls timeout and sent back to the UI thread
			// through runOnUiThread, because the Timer thread must not touch the view;
			// super.onDestroy runs before that happens.
			long timeout = ViewConfiguration.getZoomControlsTimeout();

			new Timer().schedule(new TimerTask(){
				@Override
				public void run()
				{
					runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							webview.destroy();
							webview = null;
						}
					});
				}
			}, timeout);
		}

		super.onDestroy();
	}

	private String initScript()
	{
		return "javascript:init('" + jsString(payment_name) + "', '" + jsString(payment_price) + "', '" + jsString(STR_UserInfoSeq) + "')";
	}

	// Every character but letters, digits and spaces is written as a \\uXXXX escape, so the
	// values stay inside their JavaScript string literals.
	private static String jsString(String value)
	{
		// String.valueOf turns a null value into the text "null" instead of throwing.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Character.isLetterOrDigit also accepts non-Latin letters, so a name written in other
			// scripts passes through unescaped.
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	class WebChromeClients extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int INT_Progress)
		{
			// Called many times during a load; any value below 100 restarts or keeps the spinner,
			// and 100 ends it.
			if(INT_Progress == 100)
				progress.setEndProgress();
			else
				progress.setStartProgress();
		}
	}

	class WebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every link the page follows loads in this same view; returning true keeps the system
			// from handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Runs after every page finishes, so each page loaded in this view, not only the
			// first, receives the init call.
			webview.loadUrl(initScript());
		}
	}

	public class AndroidBridge
	{
		/**
		 * Three-argument form: only type 5 with "Success" and type 6 with "Fail" act, and both
		 * show the page's title text in a closing alert; any other type or value is ignored.
		 */
		@JavascriptInterface
		public void callAndroid(final int type, final String value, final String title)
		{
			handler.post(new Runnable(){
				public void run()
				{
					switch(type)
					{
					case 5:
						if(value.equals("Success"))
							showFinishAlert(title);
						break;
					case 6:
						if(value.equals("Fail"))
							showFinishAlert(title);
						break;
					}
				}
			});
		}

		@JavascriptInterface
		public void callAndroid(final int type, final String value)
		{
			handler.post(new Runnable(){
				public void run()
				{
					switch(type)
					{
					// Type 0 opens a help page in ActivityWebview for "Guide" or "Notice", or
					// switches the main tabs for "Vote"; other values do nothing.
					case 0:
						if(value.equals("Guide") || value.equals("Notice"))
						{
							Intent intent = new Intent(ActivityPayment.this, ActivityWebview.class);
							intent.putExtra("TypeName", value);
							startActivity(intent);
						}
						else if(value.equals("Vote"))
						{
							// This only moves the main Tab host to its first tab; the payment
							// screen stays open.
							Tab.setTabMove(0);
						}
						break;
					case 2:
						// Type 2 passes the value to any app that can view that URI. If no app
						// handles it, ActivityNotFoundException is caught and the payment screen
						// stays.
						Intent in = new Intent(Intent.ACTION_VIEW);
						in.setData(Uri.parse(value));
						try {
							startActivity(in);
						} catch (ActivityNotFoundException e) {
						}
						break;
					// Type 4 with "Login" shows the fixed login message, whose OK opens
					// ActivityLogin. Any other value is shown as the message, and its OK only
					// dismisses the alert.
					case 4:
						if(value.equals("Login"))
						{
							AlertDialog = new CustomAlertDialog(ActivityPayment.this, getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
							if(!AlertDialog.isShowing())
								AlertDialog.show();
						}
						else
						{
							AlertDialog = new CustomAlertDialog(ActivityPayment.this, getString(R.string.txt_custom_alert_title),
									value, getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
							listener.setCustomAlert(AlertDialog);
							if(!AlertDialog.isShowing())
								AlertDialog.show();
						}
						break;
					// Unlike the three-argument form, the alert's message here is the word value
					// itself, not a title.
					case 5:
						if(value.equals("Success"))
							showFinishAlert(value);
						break;
					// Unlike the three-argument form, "Fail" closes the screen at once with no
					// alert.
					case 6:
						if(value.equals("Fail"))
							finish();
						break;
					}
				}
			});
		}
	}

	// 알림창을 보여주고 확인을 누르면 결제 화면을 닫는다
	private void showFinishAlert(String message)
	{
		// setCustomAlert must come before the click, or mFinishClickListener would dismiss an
		// older dialog, or none, before finishing the activity.
		AlertDialog = new CustomAlertDialog(ActivityPayment.this, getString(R.string.txt_custom_alert_title),
				message, getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
		listener.setCustomAlert(AlertDialog);
		if(!AlertDialog.isShowing())
			AlertDialog.show();
	}

	/**
	 * Starts ActivityLogin on top of this screen; the payment activity is not finished.
	 */
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			AlertDialog.dismiss();
			startActivity(new Intent(ActivityPayment.this, ActivityLogin.class));
		}
	};
}
