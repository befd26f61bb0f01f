/*
 * Hosts a web-based event page in a WebView and links that page to native screens through a
 * JavaScript bridge. On every resume it reads the saved user sequence from shared preferences,
 * wraps it as JSON, encodes it with Base64Des and posts it to the event address as the form field
 * "enc". Bridge calls arrive off the UI thread and are reposted through a Handler; they open
 * native activities, show alert dialogs or store a script to run once the user confirms. The
 * WebViewClient keeps event-host links inside the WebView, sends other links to external apps and
 * replaces the page with a fixed notice on load errors.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Event;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityLogin;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting.ActivityWebview;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements onGeneriClickListener so that the shared Listener can pass this screen's button
 * clicks back to setGenericClickListener.
 */
public class ActivityEvent extends Activity implements onGeneriClickListener {

    private LinearLayout layoutWebView = null;
    private WebView webview = null;
    private Button btnVoteListGuide = null;

    private Listener listener = null;
    private CustomProgress progress = null;
    /**
     * Holds whichever dialog was created last; the back, bridge and OK handlers all replace or
     * dismiss this one reference.
     */
    private CustomAlertDialog AlertDialog = null;

    /**
     * Created when the activity is constructed, so posted Runnables run on the UI thread that owns
     * the WebView.
     */
    private final Handler handler = new Handler();

    /**
     * JavaScript stored by a type-3 bridge call and run by mWebOKClickListener; cleared when that
     * dialog is cancelled or dismissed.
     */
    private String STR_Script_Function = null;
    private String STR_AutoLogin = null;

    private String STR_UserInfoSeq = null;

    private String STR_Enc = null;

    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        layoutWebView = (LinearLayout) findViewById(R.id.layoutWebView);

        // Built in code rather than inflated so it can be destroyed later in onDestroy; it fills
        // layoutWebView through the FILL_PARENT params.
        webview = new WebView(this);

        btnVoteListGuide = (Button) findViewById(R.id.btnVoteListGuide);

        progress = new CustomProgress(this);
        pref = this.getSharedPreferences(this.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        webview.setLayoutParams(params);
        layoutWebView.addView(webview);
        listener = new Listener(this, this, null);
        btnVoteListGuide.setOnClickListener(listener.mClickListener);

        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new WebChromeClients());
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        // A scale of 1 together with the wide viewport makes the page start fully zoomed out.
        webview.setInitialScale(1);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setDefaultTextEncodingName("euc-kr");

        // The page reaches the bridge as window.AJInterface, and only methods marked
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");
        webview.loadUrl(this.getString(R.string.address_event));
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press, so the isShowing check only guards this fresh
        // instance; Finish goes to mFinishClickListener and Cancel to the shared OK handler.
        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_app_finish), getString(R.string.btn_custom_alert_finish), getString(R.string.btn_custom_alert_cancel), mFinishClickListener, listener.mOKClickListener);
        listener.setCustomAlert(AlertDialog);
        if (!AlertDialog.isShowing()) {
            AlertDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed later on the UI thread rather than at once, and webview is set
        // to null only after destroy runs.
        if (webview != null) {
            // Destroy the WebView only after its zoom controls have timed out
            final long timeout = ViewConfiguration.getZoomControlsTimeout();
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            webview.destroy();
                            webview = null;
                        }
                    });
                    // Cancelling from inside the task ends the Timer thread after its single run.
                    t.cancel();
                }
            }, timeout);
        }
        super.onDestroy();

    }

    View.OnClickListener mFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();

            // The default of "1" means an unset preference keeps the user logged in; only an
            // explicit "0" clears the saved login.
            STR_AutoLogin = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), "1");

            if (STR_AutoLogin.equals("0")) {
                SharedPreferences.Editor prefEdit = pref.edit();

                // Writing null for these keys clears the saved sequence and phone number, so the
                // next onResume posts no Seq.
                prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
                prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_PHONE_NUMBER), null);

                prefEdit.commit();
            }

            finish();
        }
    };

    /**
     * Runs after onCreate and after every return to the screen, so the event page is reloaded with
     * fresh login data each time.
     */
    public void onResume() {
        super.onResume();
        String data = "";

        STR_UserInfoSeq = pref.getString(this.getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);

        try {
            JSONObject jsonobj = new JSONObject();

            // If no sequence is saved, putting null removes the key, and the posted JSON is "{}".
            jsonobj.put("Seq", STR_UserInfoSeq);

            STR_Enc = Base64Des.EncDes(this, jsonobj.toString());

            // URL-encodes the Base64Des output so that characters such as '+' or '=' survive as a
            // form value.
            data =  "enc=" + URLEncoder.encode(STR_Enc, "UTF-8");
        } catch (Exception e) {
        }

        progress.setStartProgress();
        // The postUrl right after this replaces the plain GET, so the page that stays loaded is
        // the one that got the enc form field.
        webview.loadUrl(this.getString(R.string.address_event));
        webview.postUrl(this.getString(R.string.address_event), data.getBytes());
    }

    @Override
    public void setGenericClickListener(int sView, int sPosition) {
        // Any other view id is ignored.
        switch (sView) {

            case R.id.btnVoteListGuide :
                Intent intent = new Intent(this, ActivityWebview.class);
                intent.putExtra("TypeName", "EventGuide");

                startActivity(intent);

                break;
        }

    }

    public class AndroidBridge {
        @android.webkit.JavascriptInterface
        public void callAndroid(final int type, final String str) {
            // WebView calls bridge methods on its own background thread, so all work that touches
            // views or starts activities is posted to the UI handler.
            handler.post(new Runnable() {
                Intent intent;

                public void run() {
                    // Type 0 routes by keyword ("Guide" and "Notice" open ActivityWebview, "Vote"
                    // switches to tab 0), type 2 opens str externally and type 4 shows an alert;
                    // any other type, or an unknown keyword, does nothing.
                    switch (type) {
                        case 0:
                            if (str.equals("Guide")) {
                                intent = new Intent(ActivityEvent.this, ActivityWebview.class);
                                intent.putExtra("TypeName", "Guide");

                                startActivity(intent);
                            } else if (str.equals("Notice")) {
                                intent = new Intent(ActivityEvent.this, ActivityWebview.class);
                                intent.putExtra("TypeName", "Notice");

                                startActivity(intent);
                            } else if (str.equals("Vote")) {
                                // Switching tabs is left to Tab; this activity itself stays open.
                                Tab.setTabMove(0);
                            }

                            break;

                        case 2 :
                            // Hands str to any app that can view it, for example a tel: or market
                            // link; if no app can, the exception is swallowed and nothing is
                            // shown.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(str));

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                            break;

                        case 4 :
                            // "Login" is a keyword that shows the login prompt; any other string
                            // becomes the text of the alert.
                            if (str.equals("Login")) {
                                AlertDialog = new CustomAlertDialog(ActivityEvent.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);

                                if (!AlertDialog.isShowing()) {
                                    AlertDialog.show();
                                }
                            } else {
                                AlertDialog = new CustomAlertDialog(ActivityEvent.this, getString(R.string.txt_custom_alert_title), str, getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                                listener.setCustomAlert(AlertDialog);
                                if (!AlertDialog.isShowing()) {
                                    AlertDialog.show();
                                }
                            }

                            break;
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void callAndroid(final int type, final String url, final String title) {
            handler.post(new Runnable() {
                public void run() {
                    // Type 1 opens ActivityEventDetail with the given URL and title; type 3 uses
                    // url as the dialog message and title as the script to run on OK; other types
                    // are ignored.
                    if (type == 1) {
                        Intent intent = new Intent(ActivityEvent.this, ActivityEventDetail.class);
                        intent.putExtra("URL", url);
                        intent.putExtra("TITLE", title);

                        startActivity(intent);
                    } else if (type == 3) {
                        // Stored before the dialog is shown so that mWebOKClickListener can read
                        // it when the user confirms.
                        STR_Script_Function = title;
                        AlertDialog = new CustomAlertDialog(ActivityEvent.this, getString(R.string.txt_custom_alert_title), url, getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel), mWebOKClickListener, listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        // Both listeners clear the stored script, so a closed dialog does not
                        // leave it in place for later.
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

    View.OnClickListener mWebOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();
            // Runs the stored script in the current page, for example "doVote()" becomes
            // "javascript:doVote()".
            webview.loadUrl("javascript:" + STR_Script_Function);
        }
    };

    View.OnClickListener mLoginOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();
            startActivity(new Intent(ActivityEvent.this, ActivityLogin.class));
        }
    };

    class WebChromeClients extends WebChromeClient {
        /**
         * Called many times during a load; any value below 100 starts the spinner again, and 100
         * ends it.
         */
        public void onProgressChanged(WebView view, int INT_Progress) {
            if (INT_Progress == 100) {
                progress.setEndProgress();
            } else {
                progress.setStartProgress();
            }
        }
    }

    class WebClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below means the WebView never loads the URL itself; event-host links
            // are loaded explicitly, and all others go to an external app.
            if (isEventHost(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }

            return true;
        }

        /**
         * Compares hosts without regard to case, so "Event.Example.com" matches
         * "event.example.com"; a URL with no host, such as mailto:, never matches and is sent out.
         */
        private boolean isEventHost(String url) {
            String host = Uri.parse(url).getHost();
            String eventHost = Uri.parse(getString(R.string.address_event)).getHost();
            return host != null && host.equalsIgnoreCase(eventHost);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling stops a page with a certificate error from loading, with no prompt to the
            // user.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only the listed error codes swap in the offline notice; any other code leaves the
            // WebView's default error handling.
            switch (errorCode) {
                case ERROR_UNKNOWN:
                case ERROR_HOST_LOOKUP:
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                case ERROR_AUTHENTICATION:
                case ERROR_PROXY_AUTHENTICATION:
                case ERROR_CONNECT:
                case ERROR_IO:
                case ERROR_TIMEOUT:
                case ERROR_REDIRECT_LOOP:
                case ERROR_UNSUPPORTED_SCHEME:
                case ERROR_FAILED_SSL_HANDSHAKE:
                case ERROR_BAD_URL:
                case ERROR_FILE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_TOO_MANY_REQUESTS: {

                    // Clears the failed page first, then shows a centred notice built from local
                    // HTML, so no network access is needed.
                    webview.loadUrl("about:blank");
                    String html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head><body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>";
                    webview.loadData(html, "text/html; charset=utf-8", "utf-8");
                    break;
                }
            }
        }
    }
}
