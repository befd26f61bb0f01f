/*
 * Opens one of four fixed web pages in a WebView built in code, choosing the address and title
 * from the TypeName extra. Page scripts call AndroidBridge under the name AJInterface. Each call
 * is posted to handler and dropped unless the current page's host matches the host of the start
 * address. Bridge calls can open another instance of this screen, switch tabs, open an external
 * link, show alerts, or show a confirm dialog whose OK runs a script function kept in
 * STR_Script_Function until the dialog closes. WebClient keeps links inside the view and swaps
 * failed loads for a local notice page. onDestroy delays the WebView teardown.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Event.ActivityEventDetail;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Tab;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.util.Timer;
import java.util.TimerTask;

/* ------------------------------------------------------------------------------
 * NAME				: 웹뷰 액티비티
 * DESCRIPTION		: TypeName 에 따라 해당 경로의 화면을 열어 준다.
 * 					  경로에 따라 타이틀 텍스트가 다르다.
--------------------------------------------------------------------------------*/

public class ActivityWebview extends Activity implements onGeneriClickListener {
	
	/**
	 * Methods exposed to page scripts as AJInterface. The WebView calls them on a background
	 * thread, so each one posts its work to handler to touch views and start activities on the UI
	 * thread.
	 */
	public class AndroidBridge { 
		
		/**
		 * Two-argument form. Type 0 routes by value: Guide and Notice open a new instance of this
		 * screen with that TypeName, and Vote calls Tab.setTabMove(0). Type 2 opens value as a
		 * URI, and type 4 shows an alert; other types and values do nothing.
		 */
		@JavascriptInterface 
		public void callAndroid(final int type, final String value) {
			handler.post(new Runnable() { 
				
	        	public void run() { 
	            	// Checked inside the Runnable, on the UI thread, where webview.getUrl() can be
	            	// read; a call made from a page on another host is dropped here.
	            	if(!isOwnPage()){
	            		return;
	            	}
	            	switch(type){
	            	case 0 :
	            		if(value.equals("Guide")){
	            			Intent intent = new Intent(ActivityWebview.this, ActivityWebview.class);
	        		    	intent.putExtra("TypeName", "Guide");
	        		    	startActivity(intent);
	            		}else if(value.equals("Notice")){
	            			Intent intent = new Intent(ActivityWebview.this, ActivityWebview.class);
	        		    	intent.putExtra("TypeName", "Notice");
	        		    	startActivity(intent);
	            		}else if(value.equals("Vote")){
	            			Tab.setTabMove(0);
	            		}
	            		break;
	            	case 2 :
	            		// If no app handles the URI, the ActivityNotFoundException is swallowed
	            		// and the screen stays as it is.
	            		Intent intent = new Intent(Intent.ACTION_VIEW);
	            		intent.setData(Uri.parse(value));
	            		try {
	            			startActivity(intent);
	            		} catch (ActivityNotFoundException e) {
	            		}
	            		break;
	            	case 4 : // 로그인
	            		// The value Login shows a fixed login prompt whose OK opens ActivityLogin;
	            		// any other value becomes the alert text itself.
	            		if(value.equals("Login")){
	            			AlertDialog = new CustomAlertDialog(ActivityWebview.this,  getString(R.string.txt_custom_alert_title),  getString(R.string.txt_custom_alert_contents_login_info_null), getString(R.string.btn_custom_alert_ok), mLoginOKClickListener);
	            			if(!AlertDialog.isShowing()) {
	            				AlertDialog.show();
	            			}
	            		}else{
	            			AlertDialog = new CustomAlertDialog(ActivityWebview.this,  getString(R.string.txt_custom_alert_title),  value, getString(R.string.btn_custom_alert_ok),  listener.mOKClickListener);
	            	    	listener.setCustomAlert(AlertDialog);
	            			if(!AlertDialog.isShowing()) {
	            				AlertDialog.show();
	            			}
	            		}
	            		break;
	            	}
	        	}   
	    	});    
		}
		
		/**
		 * Three-argument form, chosen over the two-argument one by how many arguments the script
		 * passes.
		 */
		@JavascriptInterface 
		public void callAndroid(final int type, final String value, final String title){
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(!isOwnPage()){
						return;
					}
					// type 1 opens the event detail with URL and TITLE extras. type 3 asks for
					// confirmation and runs title as a script function on OK.
					if(type == 1){
						Intent intent = new Intent(ActivityWebview.this, ActivityEventDetail.class);
						intent.putExtra("URL", value);
						intent.putExtra("TITLE", title);
						startActivity(intent);
					}else if(type == 3){
						// Stored for mWebOKClickListener. The cancel and dismiss listeners
						// attached just below clear it again.
						STR_Script_Function = title;
						AlertDialog = new CustomAlertDialog(ActivityWebview.this,  getString(R.string.txt_custom_alert_title),  value,  getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel),  mWebOKClickListener, listener.mOKClickListener);
		            	listener.setCustomAlert(AlertDialog);
		            	AlertDialog.setOnCancelListener(mCancelListener);
		            	AlertDialog.setOnDismissListener(mDimissListener);
		            	if(!AlertDialog.isShowing()) {
		            		AlertDialog.show();
		    			}
					}
				}
			});
		}
	} 
	
	// Layout Component
	private LinearLayout layoutWebView 								= null;			// 웹뷰 컴포넌트
	private LinearLayout layoutEventDatailPrev 						= null;			// 이전 버튼
	private WebView webview											= null;			// 웹뷰 객체
	private TextView txtEventDetailTitle							= null;			// 타이틀
	
	private Listener listener 										= null;			// 리스너 전용 객체
	private CustomProgress progress									= null;			// 프로그래스 다이얼로그
	private CustomAlertDialog AlertDialog 							= null;			// 팝업 다이얼로그 
	private final Handler handler 									= new Handler();// 스크립트 호출을 UI 스레드로 넘기는 핸들러 
	
	/**
	 * Set only by a type 3 bridge call; null otherwise.
	 */
	private String STR_Script_Function 								= null;			// 다이얼로그 후 실행 할 스크립트 함수 명
	private String TypeName											= null;			// 타입에 따른 이벤트 메뉴 변경
	private String URL 												= null;			// 이동 경로 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		layoutWebView = (LinearLayout)findViewById(R.id.layoutWebView);
		layoutEventDatailPrev = (LinearLayout)findViewById(R.id.layoutEventDatailPrev);
		txtEventDetailTitle = (TextView)findViewById(R.id.txtEventDetailTitle);
		webview = new WebView(this);
		progress = new CustomProgress(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		webview.setLayoutParams(params);
		layoutWebView.addView(webview);
		Intent intent = getIntent();
		// TypeName picks both the start address and the title. For any value other than the four
		// below, URL stays null, and isOwnPage then refuses every bridge call.
		TypeName = intent.getStringExtra("TypeName");
		listener = new Listener(this, this, null); 
		
		if(TypeName.equals("Notice")){
			URL = getString(R.string.address_notice);
			txtEventDetailTitle.setText(getString(R.string.title_notice_activity));
		}else if(TypeName.equals("Guide")){
			URL = getString(R.string.address_guide);
			txtEventDetailTitle.setText(getString(R.string.title_guide_activity));
		}else if(TypeName.equals("ChargeGuide")){
			URL = getString(R.string.address_charge_guide);
			txtEventDetailTitle.setText(getString(R.string.title_charge_activity));
		}else if(TypeName.equals("EventGuide")){
			URL = getString(R.string.address_event_guide);
			txtEventDetailTitle.setText(getString(R.string.title_event_activity));
		}
		
		// WebClient keeps link navigation inside this view and handles load errors;
		// WebChromeClients drives the progress dialog.
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClients());
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true); 
		webview.setInitialScale(1);

		/// 캐쉬 사용 안 함
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setDefaultTextEncodingName("euc-kr");
		
		// 【JS】 AJInterface = 웹 스크립트에서 사용할 인터페이스 이름  
		webview.addJavascriptInterface(new AndroidBridge(), "AJInterface");

		layoutEventDatailPrev.setVisibility(View.VISIBLE);
		layoutEventDatailPrev.setOnClickListener(listener.mClickListener);
		// Loading starts only after the clients and the AJInterface bridge are attached, so the
		// first page already has them.
		webview.loadUrl(URL);
	}
	
	// 현재 페이지가 처음 연 경로와 같은 호스트인지 확인한다
	private boolean isOwnPage() {
		if (webview == null || URL == null) {
			return false;
		}
		// getUrl is null before the first page starts, so bridge calls made that early are
		// refused.
		String current = webview.getUrl();
		if (current == null) {
			return false;
		}
		// Only the host is compared, without regard to case. A different path or scheme on the
		// same host still passes, while a subdomain of it does not.
		String host = Uri.parse(URL).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	
	/**
	 * Steps back through the WebView history first, and closes the screen only when there is no
	 * earlier page.
	 */
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
	
	// 줌 컨트롤이 사라진 뒤 웹뷰를 제거한다
	public void onDestroy(){
		if( webview != null ) {
			// super.onDestroy at the end runs right away, before this delayed destroy. The delay
			// is the zoom controls timeout, after which the UI thread destroys the view and nulls
			// the field.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			
			final Timer timer = new Timer();
			
			timer.schedule( new TimerTask() {
				
				@Override
				public void run() {
					// The single task ends the timer's thread.
					timer.cancel();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							webview.destroy();
					        webview = null;
						}
					});
				}
			}, timeout );
		}
		
		super.onDestroy();
	}
	
	/**
	 * The cancel and dismiss listeners both clear STR_Script_Function, so a later dialog cannot
	 * run an earlier script.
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
	
	View.OnClickListener mWebOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads STR_Script_Function right after dismiss(). mDimissListener clears that field,
			// so this relies on the dismiss callback coming after this handler has built the
			// javascript URL.
			AlertDialog.dismiss();
			webview.loadUrl("javascript:"+STR_Script_Function);
		}
	};
	
	View.OnClickListener mLoginOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens ActivityLogin and leaves this screen in the back stack behind it.
			AlertDialog.dismiss();
			startActivity(new Intent(ActivityWebview.this, ActivityLogin.class));
		}
	};
	
	// 웹뷰 크롬 이벤트 리스너
	class WebChromeClients extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int INT_Progress) {
			// Any value below 100 calls setStartProgress, and only 100 closes it, so the dialog
			// spans each load.
			if (INT_Progress == 100) {
				progress.setEndProgress();
			} else {
				progress.setStartProgress();
			}
		}
	}
	
	// 웹뷰 이벤트 리스너
	class  WebClient extends WebViewClient {  
	    
		@Override    
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {    
	        view.loadUrl(url);    
	        return true;    
	    }    
		
		@Override    
	    public void onPageFinished(WebView view, String url) {    
	        super.onPageFinished(view, url);    
	    }    
	    
		@Override    
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {    
	        // A page with a certificate error is cancelled instead of being loaded.
	        super.onReceivedSslError(view, handler, error);    
	        handler.cancel();    
	    }    
	    
		@Override    
	    public  void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {    
	        super.onReceivedError(view, errorCode, description, failingUrl);

	        // Each listed code clears the view with about:blank and then shows a small local HTML
	        // page with a fixed message; codes not listed leave the view as it is.
	        switch(errorCode) { 
	        case WebViewClient.ERROR_AUTHENTICATION:
	        case WebViewClient.ERROR_BAD_URL:
	        case WebViewClient.ERROR_CONNECT:
	        case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
	        case WebViewClient.ERROR_FILE:
	        case WebViewClient.ERROR_FILE_NOT_FOUND:
	        case WebViewClient.ERROR_HOST_LOOKUP:
	        case WebViewClient.ERROR_IO:
	        case WebViewClient.ERROR_PROXY_AUTHENTICATION:
	        case WebViewClient.ERROR_REDIRECT_LOOP:
	        case WebViewClient.ERROR_TIMEOUT:
	        case WebViewClient.ERROR_TOO_MANY_REQUESTS:
	        case WebViewClient.ERROR_UNKNOWN:
	        case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
	        case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
	            webview.loadUrl("about:blank");

	            String summary = "<html><head>"
	                    + "<meta name='viewport' content='width=device-width, initial-scale=1'>"
	                    + "<meta charset='utf-8'>"
	                    + "</head><body><p style = 'margin-top:50%;width:100%' align = 'center'>"
	                    + "\ub124\ud2b8\uc6cc\ud06c\uac00 \ubd88\uc548\uc815\ud558\uc5ec \uc11c\ubc84\uc5d0 \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."
	                    + "</p></body></html>";

	            // Loaded with a UTF-8 charset so the escaped characters render, separately from
	            // the euc-kr default set in onCreate.
	            webview.loadData(summary, "text/html; charset=utf-8", "utf-8");
	        	break;
	        }
	    }
	} 

	/**
	 * Only the back area's id is handled. It closes the screen directly, unlike onBackPressed,
	 * which first steps back through the WebView history.
	 */
	@Override
	public void setGenericClickListener(int type, int position) {
		switch(type){
		case R.id.layoutEventDatailPrev :
			finish();
			break;
		}
	}
}
