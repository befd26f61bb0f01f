/*
 * Shows one event page in a WebView that is added at runtime, titled from the launching intent's
 * "TITLE" extra and loaded from its "URL" extra along with an encrypted form of the stored user
 * sequence. Pages call back through a JavaScript bridge whose calls are replayed on the main
 * thread and can open further screens, the external browser or alert dialogs. A script function
 * named by the page is held in a field until the user confirms its dialog, then run as a
 * javascript: URL, and it is cleared on cancel or dismiss. Links to other hosts and load errors
 * are handled by the WebView client.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Event;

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

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ActivityEventDetail extends Activity {
	
	private LinearLayout layoutWebView = null;
	private LinearLayout layoutEventDatailPrev = null;
	
	private WebView webview = null;
	private TextView txtEventDetailTitle = null;
	
	private Listener listener = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;
	
	/**
	 * Created along with the activity on the main thread, so runnables that the bridge posts here
	 * run on that thread, while the bridge methods themselves are called on a WebView background
	 * thread.
	 */
	private final Handler  handler = new Handler();
	
	private String STR_Url = null;
	private String STR_Title = null;
	private String STR_UserInfoSeq = null;
	private String STR_Enc = null;
	/**
	 * Name of the JavaScript function that a type-3 bridge call asked to run on OK; null when no
	 * confirm dialog is pending.
	 */
	private String STR_Script_Function = null;
	
	private SharedPreferences pref = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_event);
		
		layoutWebView = (LinearLayout)findViewById(R.id.layoutWebView);
		layoutEventDatailPrev = (LinearLayout)findViewById(R.id.layoutEventDatailPrev);
		
		txtEventDetailTitle = (TextView)findViewById(R.id.txtEventDetailTitle);
		
		// The WebView is built in code rather than in the layout, and it is placed in
		// layoutWebView with MATCH_PARENT in both directions.
		webview = new WebView(this);
		progress = new CustomProgress(this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		webview.setLayoutParams(params);
		layoutWebView.addView(webview);
		
		Intent intent = getIntent();
		 
		STR_Url = intent.getStringExtra("URL");
		STR_Title = intent.getStringExtra("TITLE");
		
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);
		// Null when no user sequence has been saved.
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
		
		listener = new Listener(this);
		
		String postData = "";
		
		try {
			// With a null sequence, put removes the key, so the encrypted payload is an empty JSON
			// object.
			JSONObject LoginInfo = new JSONObject();
			LoginInfo.put("Seq", STR_UserInfoSeq);
			STR_Enc = Base64Des.EncDes(ActivityEventDetail.this, LoginInfo.toString());
			
			// The cipher text is URL-encoded because it becomes a form field value in the POST
			// body. If encryption or encoding throws, postData stays empty and the page is still
			// posted without it.
			postData = "enc=" + URLEncoder.encode(STR_Enc, "UTF-8");
		}
		catch (Exception e) {}
		
		txtEventDetailTitle.setText(STR_Title);
		
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClients());
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false); 
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setInitialScale(1); 
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setDefaultTextEncodingName("euc-kr");
		
		// Pages reach the AndroidBridge methods as AJInterface.callAndroid(...), and the overload
		// is picked by the number of arguments.
		webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");
		
		layoutEventDatailPrev.setVisibility(View.VISIBLE);		
		layoutEventDatailPrev.setOnClickListener(mClickListener);
		
		webview.loadUrl(STR_Url); 
		// The same URL is posted with the form body "enc=<encoded>", so the server receives the
		// encrypted user sequence.
		webview.postUrl(STR_Url, postData.getBytes());
	}
	
	@Override
	public void onDestroy() {
		if(webview != null) {
			// Destruction is put off by the zoom-controls timeout. The timer thread then hands the
			// work to the UI thread, where a WebView must be destroyed, and cancels itself after
			// posting.
			long timeout = ViewConfiguration.getZoomControlsTimeout();

			Timer timer = new Timer();

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.destroy();
							webview = null;
						}
					});
					timer.cancel();
				}
			};

			timer.schedule(task, timeout);
		}
		
		super.onDestroy();
	}

	/**
	 * 뒤로가기
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * The cancel and dismiss listeners both drop the pending script function, so it only lives
	 * while its dialog is open.
	 */
	DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
			STR_Script_Function = null;
		}
	};
	
	DialogInterface.OnDismissListener mDimissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface arg0) {
			STR_Script_Function = null;
		}
	};
	
	/**
	 * 웹뷰 AJAX로 화면 전환 없이 Script만 수행
	 */
	View.OnClickListener mWebOKClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// Runs the function text stored by the type-3 call; for example, a title of "done()"
			// becomes the URL "javascript:done()".
			webview.loadUrl("javascript:" + STR_Script_Function);
		}
	};
	
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			startActivity(new Intent(ActivityEventDetail.this, ActivityLogin.class));
		}
	};
	
	public class AndroidBridge {
		
		/**
		 * 웹에서 안드로이드 function을 호출할 때 쓰는 함수 (1개 param)
		 * @param type : 0 : 화면 이동, 2 : 외부 브라우저 열기, 4 : 알림창 표시
		 * @param value : 보낼 Data
		 */
		@JavascriptInterface
		public void callAndroid (final int type, final String value) {
			// Type codes other than 0, 2 and 4 fall through and do nothing.
			handler.post(new Runnable() {
				public void run() {
					if (type == 0) {
						// Type 0 values other than Guide, Notice and Vote are ignored; Vote calls
						// Tab.setTabMove(0) instead of starting a screen.
						if (value.equals("Guide")) {
							Intent intent = new Intent(ActivityEventDetail.this, ActivityWebview.class);
							intent.putExtra("TypeName", "Guide");
							startActivity(intent);		
						}
						else if (value.equals("Notice")) {
							Intent intent = new Intent(ActivityEventDetail.this, ActivityWebview.class);
							intent.putExtra("TypeName", "Notice");
							startActivity(intent);		
						}
						else if (value.equals("Vote")) {
							Tab.setTabMove(0);
						}
					}
					else if (type == 2) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(value));
						// When no app can handle the URI, the exception is swallowed and nothing
						// opens.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
					}
					else if (type == 4) {
						if (value.equals("Login")) {
							// A "Login" value shows a fixed resource message whose OK button opens
							// ActivityLogin; any other value is itself shown as the message text.
							AlertDialog = new CustomAlertDialog(ActivityEventDetail.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
							
							if (!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						}
						else {
							AlertDialog = new CustomAlertDialog(ActivityEventDetail.this, getString(R.string.txt_custom_alert_title), value, getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
							// The alert is also handed to listener, whose mOKClickListener serves
							// as its OK action.
							listener.setCustomAlert(AlertDialog);
							
							if (!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						}
					}
				}
			});
		}
		
		/**
		 * 웹에서 안드로이드 function을 호출할 때 쓰는 함수 (2개 param)
		 * @param type : 1 : 새 화면에서 URL 열기
		 *               3 : String, String function 있는 경우 + OK Cancel 버튼
		 * @param value : 보낼 Data
		 * @param title : 화면 타이틀 또는 Function Name
		 */
		@JavascriptInterface
		public void callAndroid (final int type, final String value, final String title) {
			handler.post(new Runnable() {
				public void run() {
					if (type == 1) {
						// Opens another instance of this activity, whose onCreate reads these same
						// URL and TITLE extras.
						Intent intent = new Intent(ActivityEventDetail.this, ActivityEventDetail.class);
						intent.putExtra("URL", value);
						intent.putExtra("TITLE", title);
						startActivity(intent);
					}
					else if (type == 3){
						STR_Script_Function = title;
						// OK runs the stored script through mWebOKClickListener, while the second
						// button uses listener.mOKClickListener.
						AlertDialog = new CustomAlertDialog(ActivityEventDetail.this, getString(R.string.txt_custom_alert_title), value, getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel), mWebOKClickListener, listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						AlertDialog.setOnCancelListener(mCancelListener);
				    	AlertDialog.setOnDismissListener(mDimissListener);
						
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					}
				}
			});
		}
	}
	
	class WebChromeClients extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int INT_Progress) {
			// Called many times per load: each value below 100 starts the progress display again,
			// and only 100 ends it.
			if (INT_Progress == 100) {
				progress.setEndProgress();
			}
			else {
				progress.setStartProgress();
			}
		}
	}

	class WebClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the event site's pages load here, beside the bridge; others open outside the app.
			String host = Uri.parse(url).getHost();
			// Hosts are compared case-insensitively, so "Event.Example" matches "event.example".
			// URLs with no host, such as opaque mailto: ones, go to ACTION_VIEW.
			if (host != null && host.equalsIgnoreCase(Uri.parse(getString(R.string.address_event)).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			// Returning true in both branches means the WebView never loads the URL on its own;
			// same-host pages are loaded through the explicit loadUrl call.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);	
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        // 기본 처리로 연결을 취소함
	        super.onReceivedSslError(view, handler, error);	
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			switch (errorCode) {
			case ERROR_CONNECT: case ERROR_UNKNOWN: case ERROR_AUTHENTICATION: case ERROR_BAD_URL:
			case ERROR_FILE: case ERROR_FILE_NOT_FOUND: case ERROR_HOST_LOOKUP: case ERROR_TIMEOUT:
			case ERROR_TOO_MANY_REQUESTS: case ERROR_UNSUPPORTED_AUTH_SCHEME: case ERROR_UNSUPPORTED_SCHEME:
			case ERROR_FAILED_SSL_HANDSHAKE: case ERROR_IO: case ERROR_PROXY_AUTHENTICATION: case ERROR_REDIRECT_LOOP:
				// Clears the failed page first, then shows a local UTF-8 notice page about the
				// unstable network; error codes not listed keep the default error display.
				webview.loadUrl("about:blank");
				webview.loadData("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head><body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>", "text/html; charset=utf-8", "utf-8");
				break;
			}
		}
	}
}
