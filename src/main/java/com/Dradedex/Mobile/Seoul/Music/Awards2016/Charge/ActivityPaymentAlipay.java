/*
 * Hosts a payment page in a WebView loaded from a bundled HTML asset and links it to native
 * screens. onCreate takes the product name and price from the launching Intent and the stored user
 * sequence from shared preferences, and each time a page finishes loading these three values are
 * passed into the page's JavaScript init function. The page calls back through the AndroidBridge
 * object registered as "AJInterface"; each call is posted to the UI-thread handler and dispatched
 * on an integer type to show alerts, open other activities or external apps, switch tabs, or close
 * this screen. A progress indicator follows the WebView's load progress.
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

public class ActivityPaymentAlipay extends Activity
{
	private LinearLayout	layoutWebView = null;
	private WebView 		webview = null;
	private TextView		txtEventDetailTitle = null;

	private Listener		listener = null;
	private	CustomProgress	progress = null;
	private CustomAlertDialog AlertDialog = null;
	/**
	 * Created when the activity is constructed, so it is bound to the main thread; bridge calls
	 * arrive on a WebView background thread and post their work here so dialogs and startActivity
	 * run on the UI thread.
	 */
	private final Handler 	handler = new Handler();

	private	String			STR_Script_Function = null;
	private String			payment_url = null;
	private String			payment_name = null;
	private String			payment_price = null;
	/**
	 * Null when no user sequence has been stored; string concatenation then puts the text null
	 * into the init call.
	 */
	private String			STR_UserInfoSeq = null;
	private SharedPreferences pref = null;
	
	private static final int DIALOG_PROGRESS_WEBVIEW = 0;
	private static final int DIALOG_PROGRESS_MESSAGE = 1;
	private static final int DIALOG_ISP = 2;
	private static final int DIALOG_CARDAPP = 3;
	private static String DIALOG_CARDNM = "";

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //레이아웃 설정
        setContentView(R.layout.activity_event);

        //현재 xml 레이아웃을 참조
        layoutWebView = (LinearLayout)findViewById(R.id.layoutWebView);
        txtEventDetailTitle = (TextView)findViewById(R.id.txtEventDetailTitle);
        
        //웹뷰 객체 생성
        webview = new WebView(this);
        progress = new CustomProgress(this);
        
        //웹뷰의 크기들을 설정
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        //레이아웃에 위에서 설정한 크기로 웹뷰를 추가
        webview.setLayoutParams(params);
        layoutWebView.addView(webview);
        
        //Listener 객체 생성
        listener = new Listener(this);
        pref = getSharedPreferences(this.getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
        STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), null);
        
        // Either extra may be absent and so null, which is then passed to the page as the text
        // null.
        payment_name = getIntent().getStringExtra("payment_name");
        payment_price = getIntent().getStringExtra("payment_price");
        
        //웹뷰가 눌렸을때 이동
        webview.setWebViewClient(new WebClient());
        //웹뷰 크롬 설정
        webview.setWebChromeClient(new WebChromeClients());
        //웹뷰의 가로 스크롤바 비활성화
        webview.setHorizontalScrollBarEnabled(false);
        //웹뷰의 세로 스크롤바 비활성화
        webview.setVerticalScrollBarEnabled(false);
        //웹뷰의 자바스크립트를 활성화
		webview.getSettings().setJavaScriptEnabled(true);
		//웹뷰의 뷰포트를 설정
		webview.getSettings().setUseWideViewPort(true);
		//웹뷰의 줌을 초기 세팅
		webview.setInitialScale(1);
		//웹뷰의 캐쉬사용을 설정
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//웹뷰 플러그인 설정
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		//웹뷰 문자 인코딩
		webview.getSettings().setDefaultTextEncodingName("euc-kr");
		//자바스크립트에서 안드로이드를 부르기 위한 설정
		webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");
		
		txtEventDetailTitle.setText(R.string.title_charge_activity);

		// Loading starts only after the client, chrome client, settings and bridge are in place,
		// so the first onPageFinished and any early bridge call already see them.
		webview.loadUrl("file:///android_asset/www/inicis_alipay.html");
    }
    
    //핸드폰의 뒤로가기 버튼을 눌렀을때
    @Override
    public void onBackPressed()
    {//종료한다
    	// Closes the screen directly instead of stepping back through the WebView's page history.
    	finish();
    }
    
    @Override
    public void onDestroy()
    {
    	// The WebView is destroyed only after a delay equal to the system zoom-controls timeout,
    	// while super.onDestroy runs at once.
    	if(webview != null)
    	{
	        long timeout = ViewConfiguration.getZoomControlsTimeout();
	
	        new Timer().schedule(new TimerTask(){
	                @Override
	                public void run()
	                {
	                    // Timer tasks run on the Timer's own thread, so destruction is moved back
	                    // to the UI thread, where WebView calls must be made.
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
    
    DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener(){
    	@Override
    	public void onCancel(DialogInterface arg0)
    	{//취소버튼을 눌렀을때
    		STR_Script_Function = null;
    	}
    };
    
    DialogInterface.OnDismissListener mDimissListener = new DialogInterface.OnDismissListener(){
    	@Override
    	public void onDismiss(DialogInterface arg0)
    	{//창이 닫혔을때
    		STR_Script_Function = null;
    	}
    };
    
    class WebChromeClients extends WebChromeClient
    {
    	//웹뷰 로딩 상태를 알려 줌
    	// INT_Progress - 0~100% 로딩상태
        @Override
        public void onProgressChanged(WebView view, int INT_Progress)
        {
			// Only a value of exactly 100 ends the progress display; every other value, including
			// repeated partial values, calls setStartProgress again.
			if(INT_Progress == 100)
			{//로딩이 완료되면 로딩 심볼을 없앰
				progress.setEndProgress();
			}
			else
			{//로딩중이면 로딩 심벌을 보여줌
				progress.setStartProgress();
			}
        }
    }

    class WebClient extends WebViewClient
    {
        //웹뷰가 눌렸을때
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {//웹뷰를 로딩함
            // Every requested URL, whatever its scheme, is loaded in this same WebView; returning
            // true tells the WebView the request was handled here.
            view.loadUrl(url);
            return true;
        }
        
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            
            // Runs after every finished page, including later navigations, and places each value
            // between single quotes as a JavaScript string; for example name Gold, price 1000 and
            // no stored user give javascript:init('Gold', '1000', 'null').
            webview.loadUrl("javascript:init('" + payment_name + "', '" + payment_price + "', '" + STR_UserInfoSeq + "')");
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
        	super.onReceivedSslError(view, handler, error);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    //안드로이드와 자바스크립트 간에 통신하여 값을 전달해 주는 클래스 선언

    public class AndroidBridge
    {
    	/**
    	 * The three-argument form, chosen by JavaScript when it passes three arguments, reacts
    	 * only to type 5 with "Success" or type 6 with "Fail"; both show an alert whose message is
    	 * the page-supplied title and whose OK button uses listener.mFinishClickListener. Any
    	 * other type or value does nothing.
    	 */
    	@JavascriptInterface
        public void callAndroid(final int type, final String value, final String title)
		{// must be final

    		handler.post(new Runnable(){
            	public void run()
            	{
                    //웹뷰에서 선언된 메소드에 따라 값 처리하기 위해 값을 전달한다.
                    switch(type)
                    {
                    case 5:
                    	if(value.equals("Success"))
		    			{//알림창을 생성하여 보여줌
		    				AlertDialog = new CustomAlertDialog(ActivityPaymentAlipay.this, ActivityPaymentAlipay.this.getString(R.string.txt_custom_alert_title),
		    						title, ActivityPaymentAlipay.this.getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
		    				// The new dialog is handed to listener, presumably so its click
		    				// handlers can act on it; the Login alert in the two-argument form
		    				// skips this step.
		    				listener.setCustomAlert(AlertDialog);
				        	if(!AlertDialog.isShowing())
				        		AlertDialog.show();
		    			}
		    			break;
                    case 6:
		    			if(value.equals("Fail"))
		    			{//알림창을 생성하여 보여줌
                    		AlertDialog = new CustomAlertDialog(ActivityPaymentAlipay.this,ActivityPaymentAlipay.this.getString(R.string.txt_custom_alert_title),
                    				title, ActivityPaymentAlipay.this.getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
                    		listener.setCustomAlert(AlertDialog);
				        	if(!AlertDialog.isShowing())
				        		AlertDialog.show();
		    			}
		    			break;
                    }
            	}
        	});
        }
    	
    	/**
    	 * The two-argument form dispatches on type: 0 navigates, 2 opens a URL externally, 4 shows
    	 * an alert, 5 reports success with the value itself as the message, and 6 with "Fail"
    	 * closes the screen. Unlisted types are ignored.
    	 */
    	@JavascriptInterface
        public void callAndroid(final int type, final String value)
		{// must be final

    		handler.post(new Runnable(){
            	public void run()
            	{
                    //웹뷰에서 선언된 메소드에 따라 값 처리하기 위해 값을 전달한다.
                    switch(type)
                    {
                    case 0:
                    	// Guide and Notice both open ActivityWebview and differ only in the
                    	// TypeName extra; Vote instead asks Tab to move to tab index 0, and any
                    	// other value does nothing.
                    	if(value.equals("Guide"))
                    	{//후원 가이드 웹뷰로 이동
							Intent intent = new Intent(ActivityPaymentAlipay.this, ActivityWebview.class);
							intent.putExtra("TypeName", "Guide");
							startActivity(intent);
                    	}
                    	else if(value.equals("Notice"))
                    	{//후원 공지 웹뷰로 이동
							Intent intent = new Intent(ActivityPaymentAlipay.this, ActivityWebview.class);
							intent.putExtra("TypeName", "Notice");
							startActivity(intent);
                    	}
                    	else if(value.equals("Vote"))
                    	{//투표하기로 이동
                    		Tab.setTabMove(0);
                    	}
                    	break;
                    case 2:
                    	//전달받은 URL 을 외부 앱으로 연다
                		Intent in = new Intent("android.intent.action.VIEW");
                		// The value is taken as a URI for a VIEW intent, so Android picks an app
                		// that can handle it.
                		in.setData(Uri.parse(value));
                		// When no installed app can handle the URI, the exception is caught and
                		// nothing happens, leaving the user on this page.
                		try {
                			startActivity(in);
                		} catch (ActivityNotFoundException e) {
                		}
                    	break;
                    case 4:
                    	// "Login" marks the no-login case and shows a fixed message whose OK
                    	// button leads to the login screen; any other value is shown as the
                    	// message text itself, with listener.mOKClickListener on its button.
                    	if(value.equals("Login"))
                    	{//알림창을 생성하여 보여줌 - 후원하기(로그인 정보가 없는 경우)
							AlertDialog = new CustomAlertDialog(ActivityPaymentAlipay.this,ActivityPaymentAlipay.this.getString(R.string.txt_custom_alert_title),
									ActivityPaymentAlipay.this.getString(R.string.txt_custom_alert_contents_login_info_null), ActivityPaymentAlipay.this.getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
							
				        	if(!AlertDialog.isShowing())
				        		AlertDialog.show();
                    	}
                    	else
                    	{//알림창을 생성하여 보여줌
                    		AlertDialog = new CustomAlertDialog(ActivityPaymentAlipay.this,ActivityPaymentAlipay.this.getString(R.string.txt_custom_alert_title),
                    				value, ActivityPaymentAlipay.this.getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                    		listener.setCustomAlert(AlertDialog);
                    		
				        	if(!AlertDialog.isShowing())
				        		AlertDialog.show();
                    	}
                    	break;
                    case 5:
		    			if(value.equals("Success"))
		    			{//알림창을 생성하여 보여줌
		    				AlertDialog = new CustomAlertDialog(ActivityPaymentAlipay.this,ActivityPaymentAlipay.this.getString(R.string.txt_custom_alert_title),
		    						value, ActivityPaymentAlipay.this.getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
		    				listener.setCustomAlert(AlertDialog);
				        	if(!AlertDialog.isShowing())
				        		AlertDialog.show();
		    			}
		    			break;
                    case 6:
		    			// Unlike the three-argument form, a failure here closes the activity at
		    			// once without showing a dialog.
		    			if(value.equals("Fail"))
		    				ActivityPaymentAlipay.this.finish();
		    			break;
                    }
            	}
        	});
        }
	}
	
	//사용자 정의 알림창에 나오는 확인 버튼을 눌럿을때
	View.OnClickListener mWebOKClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			AlertDialog.dismiss();
			//후원 페이지 웹뷰를 다시 호출
			webview.loadUrl("javascript:init('" + payment_name + "', '" + payment_price + "', '" + STR_UserInfoSeq + "')");
		}
	};
	
	//사용자 정의 알림창에 나오는 확인 버튼을 눌럿을때
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			// AlertDialog holds the dialog most recently created by the bridge, which for this
			// button is the Login alert.
			AlertDialog.dismiss();
			//로그인 페이지로 이동
			Intent intent = new Intent(ActivityPaymentAlipay.this, ActivityLogin.class);
			// The login screen is started on top of this one without finishing it, so returning
			// from login comes back to the payment page.
			startActivity(intent);
		}
	};
}
