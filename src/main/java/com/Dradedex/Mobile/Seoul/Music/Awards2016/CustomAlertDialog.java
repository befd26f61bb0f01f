/*
 * A translucent dialog with an optional title, a message and up to two buttons. The constructors
 * only store values. onCreate inflates the layout, finds the views and applies those values in a
 * fixed order. A null title hides the title view, and a null button label keeps the layout's text.
 * A null right listener hides the negative button, and a gravity of 0 leaves the message alignment
 * as the layout sets it.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class CustomAlertDialog extends Dialog{
	
	private TextView 			txtCustomTitle = null;
	private TextView			txtCustomMessage = null;
	private Button				btnCustomPositive = null;
	private Button				btnCustomNegative = null;
	
	private String				mTitle = null;
	private String				mContent = null;
	private String				mPositive = null;
	private String				mNegative = null;
	/**
	 * Stays 0 unless the gravity constructor is used. setContent acts only on LEFT, CENTER or
	 * RIGHT, so 0 or any other value keeps the layout's alignment.
	 */
	private int					gravity = 0;
	
	/**
	 * The left listener goes to the positive button and the right one to the negative button.
	 * Every constructor that takes a listener sets the left one.
	 */
	private View.OnClickListener	mLeftClickListener = null;
	private View.OnClickListener	mRightClickListener = null;
	
	public CustomAlertDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	public CustomAlertDialog(Context context, String title, View.OnClickListener leftClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mLeftClickListener = leftClick;
	}
	
	public CustomAlertDialog(Context context, String title, String content, View.OnClickListener leftClick){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = leftClick;
	}
	
	public CustomAlertDialog(Context context, String title, String content, View.OnClickListener leftClick, View.OnClickListener rightClick){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = leftClick;
		this.mRightClickListener = rightClick;
	}
	
	/**
	 * This overload takes no right listener, so the dialog shows only the positive button.
	 */
	public CustomAlertDialog(Context context, String title, String content, String postive, View.OnClickListener leftClick){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = leftClick;
		this.mPositive = postive;
	}
	
	public CustomAlertDialog(Context context, String title, String content, String postive, View.OnClickListener leftClick, int gravity){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = leftClick;
		this.mPositive = postive;
		this.gravity = gravity;
	}
	
	public CustomAlertDialog(Context context, String title, String content, String postive, String negative, View.OnClickListener leftClick, View.OnClickListener rightClick){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = leftClick;
		this.mRightClickListener = rightClick;
		this.mPositive = postive;
		this.mNegative = negative;
	}
	
	/*******************************************************************************
	* Method Name : onCreate()
	* Parameter   : Bundle
	* Description : Dialog 가 생성될 때 가장먼저
	* 				실행되는 LifeCycle
	*
	* Exception   : None
	********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams replaces the window attributes. It dims what lies behind the dialog
		// to 0.8.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams(); 
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
		lpWindow.dimAmount = 0.8f; 
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.custom_alert_dialog);
		// setLayout must run before the setters below, because they use view fields that stay null
		// until it looks them up.
		setLayout();
		setTitle(mTitle);
		setContent(mContent);
		setPositive(mPositive);
		setNegative(mNegative);
		setClickListener(mLeftClickListener, mRightClickListener);
	}
	
	private void setTitle(String title){
		if(title != null){
			txtCustomTitle.setText(title);
		}
		else{
			txtCustomTitle.setVisibility(View.GONE);
		}
	}
	
	private void setContent(String content){
		txtCustomMessage.setText(content);
		
		// The match is exact. For example, Gravity.CENTER matches, but LEFT combined with
		// CENTER_VERTICAL is a different value and falls to the default branch.
		switch (gravity) {
		case Gravity.LEFT:
			txtCustomMessage.setGravity(Gravity.LEFT);
			break;
		case Gravity.CENTER:
			txtCustomMessage.setGravity(Gravity.CENTER);
			break;
		case Gravity.RIGHT:
			txtCustomMessage.setGravity(Gravity.RIGHT);
			break;
		default:
			break;
		}
	}
	
	// A null label keeps the layout's own text.
	private void setPositive(String positive){
		if(positive != null){
			btnCustomPositive.setText(positive);
		}
	}
	
	private void setNegative(String negative){
		if(negative != null){
			btnCustomNegative.setText(negative);
		}
	}
	
	/**
	 * With both listeners, each button gets its own. With only the left one, the negative button
	 * is hidden. With a null left listener, neither button gets a listener and both stay visible.
	 */
	private void setClickListener(View.OnClickListener left, View.OnClickListener right){
		if(left != null && right != null){
			btnCustomPositive.setOnClickListener(left);
			btnCustomNegative.setOnClickListener(right);
		}
		else if(left != null && right == null){
			btnCustomPositive.setOnClickListener(left);
			btnCustomNegative.setVisibility(View.GONE);
		}
	}
	
	private void setLayout(){
		txtCustomTitle = (TextView) findViewById(R.id.txtCustomTitle);
		txtCustomMessage = (TextView) findViewById(R.id.txtCustomMessage);
		btnCustomPositive = (Button) findViewById(R.id.btnCustomPositive);
		btnCustomNegative = (Button) findViewById(R.id.btnCustomNegative);
	}
	
}
