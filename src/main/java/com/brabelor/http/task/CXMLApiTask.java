package com.brabelor.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brabelor.http.util.RedLog;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Sends one CXMLApiParams request on a worker thread, parses the XML reply into the same params
 * and hands them to the listener on the main thread. On failure mSucceed is false and mErrorMsg
 * holds the cause.
 */
public class CXMLApiTask extends AsyncTask<CXMLApiParams, Void, CXMLApiParams> {

	public interface onXMLApiResultListener {
		void onResult(CXMLApiParams params);
	}

	private Context mContext;
	private onXMLApiResultListener mListener;

	public CXMLApiTask(Context context) {
		mContext = context;
	}

	public void setOnNetResultListener(onXMLApiResultListener listener) {
		mListener = listener;
	}

	@Override
	public CXMLApiParams doInBackground(CXMLApiParams... params) {
		CXMLApiParams p = params[0];
		// Plain http only: httpclient's default SSL setup needs org.apache.http.conn.ssl classes
		// that Android's own older copies shadow (NoSuchFieldError at first use).
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			CloseableHttpResponse response = client.execute(p.makeRequestRes());
			try {
				p.parsorRes(response.getEntity());
			} finally {
				response.close();
			}
		} catch (Exception e) {
			RedLog.e("XMLApi " + p.mFunction + " : " + e);
			p.mSucceed = false;
			p.mErrorMsg = e.toString();
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
		return p;
	}

	@Override
	protected void onPostExecute(CXMLApiParams result) {
		if (mListener != null)
			mListener.onResult(result);
	}
}
