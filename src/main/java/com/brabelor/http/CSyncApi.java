/*
 * Maps API function names to URL paths on one HTTPS host and starts XML requests.
 * CXMLApiParams.makeRequest reads API_HOST, API_PORT and API_MAP to build each request URI from
 * the params' function name. send_get_xml_data creates a new CXMLApiTask for every call, attaches
 * the listener and executes it with the given params.
 */
package com.brabelor.http;

import android.content.Context;

import com.brabelor.http.task.CXMLApiParams;
import com.brabelor.http.task.CXMLApiTask;

import java.util.HashMap;

public class CSyncApi {

	private static String hostName = "m.rewardpoint.example";
	/**
	 * Public and not final, so changing it redirects every request built after the change.
	 */
	public static String API_HOST = "https://"+hostName;
	/**
	 * A port of -1 leaves the port out of the built URI, so the scheme's default port is used.
	 */
	public static int API_PORT = -1;
	public static final String API_APP_STARTED  = "app_started";
	public static final String API_ACTION_COMPLETED  = "action_completed";
	public static final String API_CHECK_PUBLISH_STATE  = "check_publish_state";
	public static final String API_GET_POINT = "get_point";
	public static final String API_WITHDRAW_POINT = "withdraw_point";
	public static final String API_CHECK_POPUP_COUNT = "check_popup_count";
	public static final String API_CHECK_POPUP_AD = "check_popup_ad";
	// 추가된
	public static final String API_CHECK_AD_STATUS = "check_ad_status";
	public static final String API_PUT_CPI = "ad_put_cpi";
	// 화면보호기
	public static final String API_GET_LOCK_AD = "get_lock_ad";
	
	// 1.function description
	// 2.api url 
	public static final HashMap<String, String> API_MAP = new HashMap<String, String>();
		static {
			// Keys are the constants above. A function name that is not in the map makes get
			// return null, so the request has no path.
			API_MAP.put(API_APP_STARTED, "/api_adv/app_started.php");
			API_MAP.put(API_ACTION_COMPLETED, "/api_adv/action_completed.php");
			API_MAP.put(API_CHECK_PUBLISH_STATE, "/partner/check_publish_state.php");
			API_MAP.put(API_GET_POINT, "/partner/get_point.php");
			API_MAP.put(API_WITHDRAW_POINT, "/partner/withdraw_point.php");
			API_MAP.put(API_CHECK_POPUP_COUNT, "/partner/check_popup_count.php");
			API_MAP.put(API_CHECK_POPUP_AD, "/partner/check_popup_ad.php");
			
			// 추가된 CPI 생성
			API_MAP.put(API_CHECK_AD_STATUS, "/api_sdk/ad_chk.php");
			API_MAP.put(API_PUT_CPI, "/api_sdk/ad_put_cpi.php");
			
			// 화면보호기
			API_MAP.put(API_GET_LOCK_AD, "/partner/get_lock_ad.php");
	};
	
	
	public static void send_get_xml_data(Context _context, CXMLApiTask.onXMLApiResultListener _listener, CXMLApiParams _params)
	{
		// A new task is made for each call, so concurrent calls do not share a task.
		CXMLApiTask task = new CXMLApiTask(_context);
		task.setOnNetResultListener(_listener);
		task.execute(_params);
		
	}

}
