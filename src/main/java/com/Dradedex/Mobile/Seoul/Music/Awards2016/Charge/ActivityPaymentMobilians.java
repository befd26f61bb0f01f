/*
 * Hosts a payment page in a WebView that starts from a bundled asset page, and after each page
 * finishes it calls the page's PaymentInfo JavaScript function with the product price, product
 * name and stored user sequence. The page calls back through the AndroidBridge object. Its
 * callAndroid methods are invoked off the main thread and post their work to the handler, where
 * they switch tabs, open other screens, launch external URIs, show alerts or finish the activity.
 * The AlertDialog field is shared: each callback replaces it, and the click listeners dismiss
 * whichever dialog is current. Page-load progress drives a CustomProgress indicator.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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

public class ActivityPaymentMobilians extends Activity { // 모빌리언스 결제 화면
	private final static int DIALOG_PROGRESS_WEBVIEW = 0;
	private final static int DIALOG_PROGRESS_MESSAGE = 1;
	private final static int DIALOG_ISP = 2;
	private final static int DIALOG_CARDAPP = 3;

	private static String DIALOG_CARDNM = "";

	private LinearLayout layoutWebView = null;
	private WebView webview = null; // WebView
	private TextView txtEventDetailTitle = null; // 상단 Title TextView

	private Listener listener = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;
	private final Handler handler = new Handler();

	private String STR_Script_Function = null; // 메시지 팝업(Alert)창 Cancel/Dismiss 시 초기화되는 변수
	private String payment_url = null; // 결제 URL(페이지)
	private String payment_name = null; // 결제 상품명
	private String payment_price = null; // 결제 가격
	private String STR_UserInfoSeq = null; // 유저 고유 번호

	private SharedPreferences pref = null; // 설정 정보를 Local 저장해 놓는 곳

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event);

		layoutWebView = (LinearLayout) findViewById(R.id.layoutWebView);
		txtEventDetailTitle = (TextView) findViewById(R.id.txtEventDetailTitle);

		webview = new WebView(this);
		progress = new CustomProgress(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);

		layoutWebView.addView(webview);

		listener = new Listener(this);
		pref = getSharedPreferences(
				getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
		// Null when no user is stored; jsString then sends the text "null" to the page.
		STR_UserInfoSeq = pref.getString(
				getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null); // 유저 고유 번호
		payment_name = getIntent().getStringExtra("payment_name");
		payment_price = getIntent().getStringExtra("payment_price");

		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClients());
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		// Javascript 사용 설정
		webview.getSettings().setJavaScriptEnabled(true);

		// 화면 확대 설정
		webview.getSettings().setUseWideViewPort(true);
		// With the wide viewport, a 1 percent initial scale makes WebView start at its smallest
		// allowed zoom.
		webview.setInitialScale(1);

		// Each load goes to the network instead of the cache, so payment pages are never served
		// stale.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 플러그인 사용 설정
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 인코딩 셋팅
		webview.getSettings().setDefaultTextEncodingName("euc-kr");

		// Javascript 인터페이스(Call Android Function)
		webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");

		txtEventDetailTitle.setText(R.string.title_charge_activity);

		// This load triggers onPageFinished, which sends the first PaymentInfo call.
		webview.loadUrl("file:///android_asset/www/mobilians_init.html");

	}

	@Override
	public void onBackPressed() {
		// Back closes the screen at once instead of stepping back through the WebView history.
		finish();
	}

	@Override
	public void onDestroy() {
		if (webview != null)
		{
			// Destruction is delayed by the zoom-controls timeout. It then runs on the UI thread,
			// because the Timer fires on its own thread and a WebView must be touched only from
			// the main thread.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			Timer timer = new Timer();

			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.destroy();
							webview = null; // WebView free
						}
					});
					// Stops the timer thread after its single run.
					timer.cancel();
				}
			}, timeout);
		}

		super.onDestroy();
	}

	final DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			STR_Script_Function = null;
		}
	};

	final DialogInterface.OnDismissListener mDimissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			STR_Script_Function = null;
		}
	};

	/**
	 * Dismisses the current alert and sends the payment data to the page again.
	 */
	View.OnClickListener mWebOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			AlertDialog.dismiss();

			// Arguments are the price, a fixed '10', the name and the user sequence, each escaped
			// by jsString.
			webview.loadUrl("javascript:PaymentInfo('" + jsString(payment_price) + "', '10', '" + jsString(payment_name) + "', '" + jsString(STR_UserInfoSeq) + "')");
		}
	};

	private static String jsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Pads the hex value to four digits. A char never exceeds 0xFFFF, so four digits
				// are always enough.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Opens the login screen on top of this one and leaves this activity running.
	 */
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			AlertDialog.dismiss();
			startActivity(new Intent(ActivityPaymentMobilians.this, ActivityLogin.class));
		}
	};

	public class AndroidBridge { // webview의 javascript에 인터페이스를 설정

		@SuppressWarnings("deprecation")
		@JavascriptInterface
		public void callAndroid(final int type, final String value) {
			// The handler was created on the main thread, so posting moves the UI work off the
			// JavaScript bridge thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					switch (type) {
					case 0:
						if (value.equals("Vote")) {
							Tab.setTabMove(0);
						}
						else if (value.equals("Guide")) {
							Intent intent = new Intent(ActivityPaymentMobilians.this, ActivityWebview.class);
							intent.putExtra("TypeName", "Guide");
							startActivity(intent);
						}
						else if (value.equals("Notice")) {
							Intent intent = new Intent(ActivityPaymentMobilians.this, ActivityWebview.class);
							intent.putExtra("TypeName", "Notice");
							startActivity(intent);
						}
						break;

					case 2:
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(value));
						// If no installed app can handle the URI, the request is silently dropped.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
						break;

					case 4:
						if (value.equals("Login")) {
							AlertDialog = new CustomAlertDialog(ActivityPaymentMobilians.this,
									getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_contents_login_info_null),
									getString(R.string.btn_custom_alert_ok),
									mLoginOKClickListener);

							if (!AlertDialog.isShowing())
								AlertDialog.show();
						}
						else {
							AlertDialog = new CustomAlertDialog(
									ActivityPaymentMobilians.this,
									getString(R.string.txt_custom_alert_title),
									value,
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);
							// Hands the new dialog to Listener, whose mOKClickListener handles the
							// button.
							listener.setCustomAlert(AlertDialog);

							if (!AlertDialog.isShowing())
								AlertDialog.show();
						}
						break;

					case 5:
						if (value.equals("Success")) {
							// The message shown is value itself, that is, "Success".
							AlertDialog = new CustomAlertDialog(
									ActivityPaymentMobilians.this,
									getString(R.string.txt_custom_alert_title),
									value,
									getString(R.string.btn_custom_alert_ok),
									listener.mFinishClickListener);
							listener.setCustomAlert(AlertDialog);

							if (!AlertDialog.isShowing())
								AlertDialog.show();
						}
						break;

					case 6:
						if (value.equals("Fail")) {
							finish();
						}
						break;

					default:
						break;
					}
				}
			});
		}

		@SuppressWarnings("deprecation")
		@JavascriptInterface
		public void callAndroid(final int type, final String value, final String title)
		{
			handler.post(new Runnable() {

				@Override
				public void run() {
					switch (type) {

						case 5:
							if (value.equals("Success")) {
								AlertDialog = new CustomAlertDialog(
										ActivityPaymentMobilians.this,
										getString(R.string.txt_custom_alert_title),
										title,
										getString(R.string.btn_custom_alert_ok),
										listener.mFinishClickListener);
								listener.setCustomAlert(AlertDialog);

								if (!AlertDialog.isShowing())
									AlertDialog.show();
							}
							break;

						case 6:
							if (value.equals("Fail")) {
								AlertDialog = new CustomAlertDialog(
										ActivityPaymentMobilians.this,
										getString(R.string.txt_custom_alert_title),
										title,
										getString(R.string.btn_custom_alert_ok),
										listener.mFinishClickListener);
								listener.setCustomAlert(AlertDialog);

								if (!AlertDialog.isShowing())
									AlertDialog.show();
							}
							break;

						default:
							break;
					}
				}
			});
		}
	}

	class WebChromeClients extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int INT_Progress) {
			// Any value below 100 (re)starts the indicator, and exactly 100 ends it.
			if (INT_Progress == 100) {
				progress.setEndProgress();
			} else {
				progress.setStartProgress();
			}
		}
	}

	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Every link is loaded in this same WebView, and returning true keeps the system from
			// handing it to a browser.
			view.loadUrl(url); return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// payment_price => 보낼 가격 정보
			webview.loadUrl("javascript:PaymentInfo('" + jsString(payment_price) + "', '10', '" + jsString(payment_name) + "', '" + jsString(STR_UserInfoSeq) + "')");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			// Any certificate error aborts the load rather than proceeding.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
