package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

/**
 * Wraps one reusable ProgressDialog that shows the custom_progress layout.
 */
public class CustomProgress {
	
	/*
	 * 	pd; 			// Custom Progress
	 * */
	private Context context = null;
	private ProgressDialog pd = null;
	private View CustomProgress = null;
	
	public CustomProgress(Context context) {
		this.context = context;
		// context must be an Activity, or this cast throws ClassCastException.
		CustomProgress = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_progress, null);
		
	}
	
	
	/*******************************************************************************
	* Method Name : setStartProgress()
	* Parameter   : none
	* Description : 네트워크가 동작할 때, Progressbar을
	*				보여주기 위한 메소드
	*
	* Exception   : None
	********************************************************************************/
	public void setStartProgress() {
		// Repeated starts never stack dialogs. The dialog is created once, and later it is
		// re-shown only while hidden.
		if (pd == null) {
			pd = ProgressDialog.show(context, "", "", true, false, null);
			
			pd.setContentView(CustomProgress);
			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		} else if (!pd.isShowing()) {
			
			pd.show();
		}
	}

	/*******************************************************************************
	* Method Name : setEndProgress()
	* Parameter   : none
	* Description : 네트워크가 종료됐을 때, Progressbar을
	*				멈추기 위한 메소드
	*
	* Exception   : None
	********************************************************************************/
	public void setEndProgress() {
		// Does nothing if setStartProgress was never called.
		if (pd != null){
			pd.dismiss();
		}
	}

}
