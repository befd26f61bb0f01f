/*
 * A translucent dialog that shows a title, an embedded WebView and up to two buttons. setLayout
 * creates the WebView in code, adds it to the container and shows a progress dialog, which the
 * chrome client dismisses when a page reports 100 percent. Links followed inside the page load in
 * the same WebView and show the progress again. Load errors with the listed codes replace the page
 * with a local notice. Buttons follow the same rules as the other custom dialogs: a null label
 * keeps the layout's text, and a missing right listener hides the negative button.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class CustomAlertDialogWebView extends Dialog {

	private LinearLayout layoutCutomWebView;
	private TextView txtCustomWebViewTitle;
	private Button btnCustomWebViewPositive;
	private Button btnCustomWebViewNegative;
	private WebView webCustomWebView;
	
	/**
	 * StartProgress creates this lazily and reuses it afterward. setContent and the chrome client
	 * share it to dismiss the indicator.
	 */
	private ProgressDialog pd = null;
	/**
	 * setLayout inflates this before calling StartProgress, because StartProgress uses it as the
	 * progress dialog's content.
	 */
	private View CustomProgress = null;
	private LinearLayout.LayoutParams params = null;
	
	private String mTitle;
	private String mURL;
	private String mPositive;
	private String mNegative;
	
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	
	public CustomAlertDialogWebView(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	public CustomAlertDialogWebView(Context context,String title,View.OnClickListener leftClick ) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mLeftClickListener = leftClick;
	}
	
	/**
	 * The button labels come from string resources. The four-argument overload sets only the OK
	 * label and has no right listener, so its negative button is hidden.
	 */
	public CustomAlertDialogWebView(Context context,String title,String URL,View.OnClickListener leftClick,View.OnClickListener rightClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mURL = URL;
		this.mLeftClickListener = leftClick;
		this.mRightClickListener = rightClick;
		mPositive = getContext().getString(R.string.btn_custom_alert_ok);
		mNegative = getContext().getString(R.string.btn_custom_alert_cancel);
	}
	
	public CustomAlertDialogWebView(Context context,String title,String URL,View.OnClickListener leftClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mURL = URL;
		this.mLeftClickListener = leftClick;
		mPositive = getContext().getString(R.string.btn_custom_alert_ok);
	}
	
	/**
	 * Labels passed as null keep whatever text the layout gives the buttons.
	 */
	public CustomAlertDialogWebView(Context context,String title,String URL,String positive,String negative,View.OnClickListener leftClick, View.OnClickListener rightClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mURL = URL;
		this.mLeftClickListener = leftClick;
		this.mRightClickListener = rightClick;
		this.mPositive = positive;
		this.mNegative = negative;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.custom_alert_dialog_webview);
		// Order matters here: setContent uses the WebView and pd, and both are created inside
		// setLayout.
		setLayout();
		setTitle(mTitle);
		setContent(mURL);
		setPositive(mPositive);
		setNegative(mNegative);
		setClickListener(mLeftClickListener, mRightClickListener);
		
	}
	
	private void setTitle(String title){
		if(title != null){
			txtCustomWebViewTitle.setText(title);
		}
		else{
			txtCustomWebViewTitle.setVisibility(View.GONE);
		}
	}
	
	private void setContent(String URL){
		webCustomWebView.loadUrl(URL);
		// With no URL no page reaches 100, so the progress started in setLayout ends here.
		if(URL == null){
			pd.dismiss();
		}
	}
	
	// A null label keeps the layout's own text.
	private void setPositive(String positive){
		if(positive != null){
			btnCustomWebViewPositive.setText(positive);
		}
	}
	
	private void setNegative(String negative){
		if(negative != null){
			btnCustomWebViewNegative.setText(negative);
		}
	}
	
	private void setClickListener(View.OnClickListener left, View.OnClickListener right){
		if(left != null && right != null){
			btnCustomWebViewPositive.setOnClickListener(left);
			btnCustomWebViewNegative.setOnClickListener(right);
		}
		else if(left != null && right == null){
			btnCustomWebViewPositive.setOnClickListener(left);
			btnCustomWebViewNegative.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first call shows a non-cancelable, indeterminate ProgressDialog with empty title and
	 * message, then swaps in the custom view on a transparent background. Later calls show that
	 * same dialog again.
	 */
	private void StartProgress() {
		if (pd == null) {
			pd = ProgressDialog.show(getContext(), "", "", true, false, null);
			
			pd.setContentView(CustomProgress);
			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		} else {
			pd.show();
		}
	}
	
	private void setLayout(){
		layoutCutomWebView = (LinearLayout) findViewById(R.id.layoutCutomWebView);
		txtCustomWebViewTitle = (TextView) findViewById(R.id.txtCustomWebViewTitle);
		btnCustomWebViewPositive = (Button) findViewById(R.id.btnCustomWebViewPositive);
		btnCustomWebViewNegative = (Button) findViewById(R.id.btnCustomWebViewNegative);
		// The WebView is built here rather than in the layout, and MATCH_PARENT params make it
		// fill the container.
		webCustomWebView = new WebView(getContext());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutCutomWebView.addView(webCustomWebView);
		webCustomWebView.setLayoutParams(params);

		webCustomWebView.setWebViewClient(new WebClient());
		webCustomWebView.setWebChromeClient(new WebChromeClients());
		webCustomWebView.setHorizontalScrollBarEnabled(false);
		webCustomWebView.setVerticalScrollBarEnabled(false);
		// JavaScript is on, a wide viewport is used, and the scale starts at 1 percent so the page
		// opens zoomed out. Pages bypass the cache, and pages without a declared charset are read
		// as euc-kr.
		webCustomWebView.getSettings().setJavaScriptEnabled(true);
		webCustomWebView.getSettings().setUseWideViewPort(true);
		webCustomWebView.setInitialScale(1);
		webCustomWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webCustomWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webCustomWebView.getSettings().setDefaultTextEncodingName("euc-kr");
		
		CustomProgress = getLayoutInflater().inflate(R.layout.custom_progress, null);
		StartProgress();
	}
	
	class WebChromeClients extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Only a report of exactly 100 dismisses the indicator. The local error page also
			// reaches 100, so failures end the progress too.
			if (progress == 100){
				pd.dismiss();
			}
		}
	}
	
	class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			StartProgress();
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Any SSL error ends with handler.cancel, so a page with a certificate problem is not
		 * shown.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			handler.cancel();
		}

		/**
		 * For the listed codes the failed page is replaced: about:blank loads first, then the
		 * notice HTML. Codes outside the list leave the WebView as it is.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			switch (errorCode) {
			// 모든 네트워크 오류 시 안내 페이지를 보여준다.
			case WebViewClient.ERROR_TOO_MANY_REQUESTS:
			case WebViewClient.ERROR_FILE_NOT_FOUND:
			case WebViewClient.ERROR_FILE:
			case WebViewClient.ERROR_BAD_URL:
			case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
			case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
			case WebViewClient.ERROR_REDIRECT_LOOP:
			case WebViewClient.ERROR_TIMEOUT:
			case WebViewClient.ERROR_IO:
			case WebViewClient.ERROR_CONNECT:
			case WebViewClient.ERROR_PROXY_AUTHENTICATION:
			case WebViewClient.ERROR_AUTHENTICATION:
			case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
			case WebViewClient.ERROR_HOST_LOOKUP:
			case WebViewClient.ERROR_UNKNOWN:
			{
				webCustomWebView.loadUrl("about:blank");

				// The viewport meta fits the page to the device width, and the top margin places
				// the centered paragraph about halfway down. The UTF-8 charset here matches the
				// encoding passed to loadData.
				String UrlData = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head><body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>";
				webCustomWebView.loadData(UrlData, "text/html; charset=utf-8","utf-8");
				break;
			}

			default: {
				break;
			}
			}
		}
	}
}
