/*
 * Shows a pushed notification message in a full-screen popup that can appear over the lock screen.
 * onCreate reads the text from the launching Intent, sets the window flags, inflates the layout
 * and gives both buttons one shared click listener. The positive button opens Tab and closes the
 * popup, and the negative button only closes it.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class ActivityPopup extends Activity{
	
	private TextView txtPopupPushMessage = null;
	private Button btnPopupPushPositive = null;
	private Button btnPopupPushNegative = null;
	private String STR_NotiMessage = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent intent=getIntent();
        
        // getExtras() must return a bundle, so the launching Intent needs at least one extra. If
        // the "notiMessage" key is missing, the message view is given null.
        STR_NotiMessage = intent.getExtras().getString("notiMessage");
				
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// These flags turn the screen on, show the window above the keyguard and dismiss it, and
		// keep the screen on while the popup is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// This acquire pairs with the release right after setContentView, so keep the two together
		// when moving either one.
		WakeLocker.acquire(this);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Passing the same value as both flag and mask changes only the blur bit and leaves the
		// flags set above in place.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		// A transparent background, so only the layout's own views are drawn.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        
        setContentView(R.layout.activity_popup_push);
        WakeLocker.release();
        
        txtPopupPushMessage = (TextView) findViewById(R.id.txtPopupPushMessage);
        btnPopupPushPositive = (Button) findViewById(R.id.btnPopupPushPositive);
        btnPopupPushNegative = (Button) findViewById(R.id.btnPopupPushNegative);
        
        txtPopupPushMessage.setText(STR_NotiMessage);
        
        btnPopupPushPositive.setOnClickListener(mClickListener);
        btnPopupPushNegative.setOnClickListener(mClickListener);
	}
	
	/****************************************************************
	 *	- Method Name : mClickListener
	 *	- Description : Button OnClickListener
	 *						1. 확인 버튼 클릭시
	 *						2. 취소 버튼 클릭시
	 *				  						
	 ****************************************************************/
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Both buttons share this listener, so the view id picks the action. Any other id
			// falls to the default branch and does nothing.
			switch (v.getId()) {
			
				case R.id.btnPopupPushPositive:
					// The popup finishes after starting Tab so that it does not stay on the back
					// stack.
					Intent intent = new Intent(ActivityPopup.this, Tab.class);
					startActivity(intent);
					ActivityPopup.this.finish();
					break;
					
				case R.id.btnPopupPushNegative:
					ActivityPopup.this.finish();
					break;
					
				default:
					break;
			}
		}
	};
	
}
