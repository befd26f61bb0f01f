/*
 * A translucent dialog that lists the payment-type string array in a ListView. A tap on an item
 * goes to the listener passed by the caller, and a tap on the background layout dismisses the
 * dialog. The list is built in onCreate from the stored context's resources, not from constructor
 * arguments, so every instance shows the same items.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class CustomAlertDialogListView extends Dialog{
	
	private ListView				listCustomAlert = null;
	private LinearLayout 			layoutListCustomAlert = null;
	
	private String					mTitle = null;
	
	private int 					INT_Type = 0;
	/**
	 * Kept because setContent reads resources through it and builds the adapter with it after
	 * construction.
	 */
	private Context 				context =  null;
	/**
	 * A new adapter is built on each onCreate, filled from the string array.
	 */
	private ArrayAdapter<CharSequence> adaper = null;
	/**
	 * This stays null with the single-argument constructor. The ListView then gets a null
	 * listener, so item taps do nothing.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = null;
	
	public CustomAlertDialogListView(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}
	
	public CustomAlertDialogListView(Context context, int INT_Type,  AdapterView.OnItemClickListener mItemClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.INT_Type = INT_Type;
		this.mItemClickListener = mItemClickListener;
	}
	
	public CustomAlertDialogListView(Context context,  AdapterView.OnItemClickListener mItemClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.mItemClickListener = mItemClickListener;
	}
	
	public CustomAlertDialogListView(Context context, String title, AdapterView.OnItemClickListener mItemClickListener){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.mTitle = title;
		this.mItemClickListener = mItemClickListener;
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
		
		// A fresh LayoutParams replaces the window attributes and dims the background to 0.8, as
		// in the other custom dialogs.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams(); 
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
		lpWindow.dimAmount = 0.8f; 
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.custom_alert_list_view);
		// setLayout comes first, because setContent and setClickListener use listCustomAlert,
		// which is null until it runs.
		setLayout();
		setTitle(mTitle);
		setContent();
		setClickListener(mItemClickListener);
	}
	
	private void setTitle(String title){
	}
	
	private void setContent(){
		// Items are added one by one in array order, so a five-entry array gives positions 0 to 4
		// for the item listener. An empty array gives an empty list.
		String[] ArrayItem = context.getResources().getStringArray(R.array.arrays_payment_type);
		// The ArrayAdapter constructor that takes only a layout id expects that layout to be a
		// single TextView used for each row.
		adaper = new ArrayAdapter<CharSequence>(context, R.layout.spinner_dropdown_item);
		
		for(int i = 0; i < ArrayItem.length; i++)	{ adaper.add(ArrayItem[i]); }
		
		listCustomAlert.setAdapter(adaper);
	}
	
	private void setClickListener(AdapterView.OnItemClickListener mItemClickListener){
		listCustomAlert.setOnItemClickListener(mItemClickListener);
	}
	
	private void setLayout(){
		layoutListCustomAlert = (LinearLayout) findViewById(R.id.layoutListCustomAlert);
		listCustomAlert = (ListView) findViewById(R.id.listCustomAlert);
		// The container gets the dismiss listener, so a tap on the background closes the dialog.
		layoutListCustomAlert.setOnClickListener(mClickListener);
	}
	
	
	/****************************************************************
	 *	- Method Name : mClickListener
	 *	- Description : Button OnClickListener
	 *						1. 배경영역 클릭시 다이얼로그 dissmiss
	 *				  						
	 ****************************************************************/
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			CustomAlertDialogListView.this.dismiss();
		}
	};
	
	
}
