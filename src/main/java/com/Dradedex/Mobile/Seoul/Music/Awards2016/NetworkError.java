package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;
import android.view.View;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

/**
 * Tells the user that a server request failed. The retry button closes the alert and calls the
 * listener given to setNextReconnectListener (if any); the close button only closes the alert.
 */
public class NetworkError {

	private Context context = null;
	private onNextDefinitionListener nextListener = null;
	private CustomAlertDialog AlertDialog = null;

	public NetworkError(Context context) {
		this.context = context;
	}

	public void setNextReconnectListener(onNextDefinitionListener listener) {
		this.nextListener = listener;
	}

	/**
	 * Shows the network error alert (one message for every code).
	 */
	public void setNetworkErrorCode(int code) {
		if (AlertDialog != null && AlertDialog.isShowing())
			return;
		AlertDialog = new CustomAlertDialog(context,
				context.getString(R.string.txt_network_title),
				context.getString(R.string.txt_network_message),
				context.getString(R.string.txt_network_retry),
				context.getString(R.string.txt_network_close),
				mRetryClickListener, mCloseClickListener);
		AlertDialog.show();
	}

	View.OnClickListener mRetryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			if (nextListener != null)
				nextListener.setReconnectNextListener();
		}
	};

	View.OnClickListener mCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
		}
	};
}
