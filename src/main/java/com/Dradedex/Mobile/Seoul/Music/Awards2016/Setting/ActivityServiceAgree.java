/*
 * Fetches two agreement texts from a server and shows them in two scroll views of fixed height.
 * onCreate works out that height from the screen, rebuilds each container so that it holds only
 * its scroll view, registers a retry hook with NetworkError and then starts the request. The
 * AQuery callback parses the reply into the STR_ fields, puts the texts into the two TextViews and
 * stops the progress indicator. A reconnect from NetworkError calls AsyncViewAgreePointJson again,
 * which repeats the same request.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.LogMessage;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.NetworkError;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServiceAgree extends Activity implements onGeneriClickListener {

	private Listener listener = null;
	private NetworkError network = null;
	private AQuery AjaxQuery = null;
	private CustomProgress progress = null;
	private CustomAlertDialog AlertDialog = null;

	private LinearLayout layoutEventTradePrev = null;
	private LinearLayout laoutServiceAgree1 = null;
	private LinearLayout laoutServiceAgree2 = null;
	private TextView txtSettingAgreeUse = null;
	private TextView txtSettingAgreePrivate = null;
	private ScrollView scrollServiceAgree1 = null;
	private ScrollView scrollServiceAgree2 = null;

	private int INT_Result = 0;
	private String STR_Message = null;
	private String STR_Address = null;
	/**
	 * These fields stay null until a reply has been parsed, and they keep the last values that
	 * parsed.
	 */
	private String STR_UseView = null;
	private String STR_PrivateView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service_agree);

		layoutEventTradePrev = (LinearLayout) findViewById(R.id.layoutEventTradePrev);
		laoutServiceAgree1 = (LinearLayout) findViewById(R.id.laoutServiceAgree1);
		laoutServiceAgree2 = (LinearLayout) findViewById(R.id.laoutServiceAgree2);
		txtSettingAgreeUse = (TextView) findViewById(R.id.txtSettingAgreeUse);
		txtSettingAgreePrivate = (TextView) findViewById(R.id.txtSettingAgreePrivate);
		scrollServiceAgree1 = (ScrollView) findViewById(R.id.scrollServiceAgree1);
		scrollServiceAgree2 = (ScrollView) findViewById(R.id.scrollServiceAgree2);

		listener = new Listener(this, this, null);
		network = new NetworkError(this);
		AjaxQuery = new AQuery(this);
		progress = new CustomProgress(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int DeviceWidth = dm.widthPixels;

		int DP_Height = 0;
		// The height starts at 400 dip and is turned into pixels for the current density. At
		// density 1.5 that gives 600 px.
		int Dip_Height = 400;

		DP_Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Dip_Height, getResources()
				.getDisplayMetrics());

		// Screens wider than 480 px get half of the converted height; narrower ones get 33%. For
		// example, 600 px becomes 300 on a 720 px wide screen but 198 on a 480 px wide one.
		if (DeviceWidth > 480) {
			DP_Height = DP_Height / 2;
		} else {
			DP_Height = (int) (DP_Height * 0.330);
		}

		// One WRAP_CONTENT params object is shared by both containers, and one params object with
		// the computed height is shared by both scroll views.
		LinearLayout.LayoutParams paramLayou = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramAgree = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP_Height);

		laoutServiceAgree1.setLayoutParams(paramLayou);
		laoutServiceAgree1.setOrientation(LinearLayout.VERTICAL);
		laoutServiceAgree1.setGravity(Gravity.CENTER);

		laoutServiceAgree2.setLayoutParams(paramLayou);
		laoutServiceAgree2.setOrientation(LinearLayout.VERTICAL);
		laoutServiceAgree2.setGravity(Gravity.CENTER);

		scrollServiceAgree1.setLayoutParams(paramAgree);
		scrollServiceAgree2.setLayoutParams(paramAgree);

		// addView fails on a view that already has a parent. Clearing each container first
		// detaches its scroll view if the view sits inside it.
		laoutServiceAgree1.removeAllViews();
		laoutServiceAgree2.removeAllViews();

		laoutServiceAgree1.addView(scrollServiceAgree1);
		laoutServiceAgree2.addView(scrollServiceAgree2);

		// The retry hook is registered before the first request, so a failed first load can be
		// retried.
		network.setNextReconnectListener(nextListener);

		layoutEventTradePrev.setOnClickListener(listener.mClickListener);

		AsyncViewAgreePointJson();
	}

	/**
	 * This field initialiser runs before onCreate, so the listener already exists when it is
	 * registered.
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			AsyncViewAgreePointJson();
		}
	};

	@Override
	public void setGenericClickListener(int id, int position) {
		switch (id) {
		case R.id.layoutEventTradePrev:
			finish();
			break;
		}
	}

	/**
	 * Returns the result of Base64Des.EncDes on the JSON text. It returns an empty string when the
	 * object has no keys, when the call returns null or when it throws.
	 */
	public String postData(JSONObject JsonValue) {
		String enc = null;
		try {
			if (JsonValue.length() > 0) {
				enc = Base64Des.EncDes(this, JsonValue.toString());
			}
		} catch (Exception e) {
		}

		if (enc == null) {
			enc = "";
		}

		return enc;
	}

	public void AsyncViewAgreePointJson() {
		JSONObject jsonValue = new JSONObject();

		String url = "http://agree-server.example/seoul_music_fetival/xml_getAgree_parsing.php";
		// jsonValue never gets any keys, so enc here is always the empty string.
		String enc = postData(jsonValue);
		Map<String, String> sendData = new HashMap<String, String>();

		sendData.put("enc", enc);

		LogMessage.LogDebug("nh", "enc : " + enc);

		progress.setStartProgress();

		// The callback updates the views directly and ends the progress indicator that was started
		// just above.
		AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JSONArray jaData = null;

				// A null json means no JSON body came back; that case reports error code 0 and
				// skips parsing.
				if (json != null) {
					try {
						INT_Result = json.getInt("Result");
						STR_Message = json.getString("Message");

						// "Data" holds the array as a string. Element 0 carries UseView and
						// element 1 carries PrivateView. A missing key, a missing index or bad
						// JSON throws the JSONException caught below.
						jaData = new JSONArray(json.getString("Data"));
						JSONObject jaDataColumn = (JSONObject) jaData.get(0);

						STR_UseView = jaDataColumn.getString("UseView");

						jaDataColumn = (JSONObject) jaData.get(1);

						STR_PrivateView = jaDataColumn.getString("PrivateView");
					} catch (JSONException e) {
						LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						network.setNetworkErrorCode(0);
					}
					// These lines run whether or not parsing succeeded, so the views show whatever
					// values the fields hold at that point.
					txtSettingAgreeUse.setText(STR_UseView);
					txtSettingAgreePrivate.setText(STR_PrivateView);
				} else {
					network.setNetworkErrorCode(0);
				}

				progress.setEndProgress();
			}
		});
	}
}
