package com.Dradedex.Mobile.Seoul.Music.Awards2016.GCM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMManager 
{
	// 에러 종류
	public static final int ERR_NEED_UPDATE_GOOGLE_PLAY_SERVICE = -2;
	public static final int ERR_NOT_SUPPORTED_THIS_DEVICE = -1;
	public static final int ERR_OTHER = -3;
	
	// Google Services 설치 상태
	public static final int RESULT_CHECK_GOOGLE_PLAY_SERVICE_UPDATE = 0;
	public static final int RESULT_CHECK_GOOGLE_PLAY_SERVICE_SUCCESS = 1;
	public static final int RESULT_CHECK_GOOGLE_PLAY_SERVICE_FAIL = -1;
	
	// Google Services 확인 결과 code
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;

	// LOG 태그
	public static final String TAG = "GCMManager";
	
	// PreferenceManager
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	// 프로젝트 정보
	private String SenderId;	// 프로젝트 번호로 구성됨.
	
	// Error Dialog
	private Dialog ErrorDialog = null;

	// 변수
	private GoogleCloudMessaging gcm = null;
	private Context context = null;
	
	// Implement Listener
	private GCMManagerListener listener = null;
	
	/**
	 * GCM Listener 객체
	 */
	public interface GCMManagerListener
	{

		/**
		 * Async Task의 백그라운드 로직 실행 전에 수행해야 할 기능
		 */
		public void onAsyncPreExecute();
		
		/**
		 * GCM 등록번호 발급 후 백그라운드에서 동작함.
		 *
		 * @param receive_regid GCM Server에서 할당 받는 regid
		 * @return True 시 자동으로 regid를 저장 처리한다.
		 */
		public boolean doInBackground(String receive_regid);
		
		/**
		 * GCM 등록번호 발급 성공시
		 *
		 * @param regid_stored PreferenceManager에 저장된 regid (실제 등록된 regid와 다를 수 있음)
		 * @param RegStatus 등록번호 최신화 성공 여부
		 */
		public void onSucceed(String regid_stored, boolean RegStatus);
		
		/**
		 * GCM 등록번호 발급 실패시
		 *
		 * @param ERR 실패 에러코드
		 * @param ErrorMsg 에러메시지
		 */
		public void onError(int ERR, String ErrorMsg);
	}
	
	/**
	 * GCMManager
	 *
	 * @param context Activity
	 * @param SenderId GCM 프로젝트 번호
	 * @param listener GCMManagerListener 등록한 listener
	 */
	public GCMManager(Context context, String SenderId, GCMManagerListener listener)
	{
		this.context = context;
		this.SenderId = SenderId;
		this.listener = listener;
		
		Log.d(TAG, "Create GCMManager");
	}
	
	/**
	 * Start GCMManager. Use in onCreate();
	 */
	public void start()
	{
		Log.d(TAG, "start start()");
		
		int result = this.checkPlayServices();
		
		// Google Play Service를 사용할 수 있는 상태
		if(result == RESULT_CHECK_GOOGLE_PLAY_SERVICE_SUCCESS)
		{
			gcm = GoogleCloudMessaging.getInstance(context);
			String regid = this.getRegistrationId();
			
			if (regid.length() == 0)
			{
				// 등록 처리
				registerInBackground();
			}
			else
			{
				if(listener != null)
				{
					try
					{
						gcm.unregister();
					}
					catch(IOException ex)
					{
					}
					
					Log.d(TAG, "success. regId = " + regid);
					
					// 재등록 처리
					registerInBackground();
				}
			}
		}
		else if(result == RESULT_CHECK_GOOGLE_PLAY_SERVICE_UPDATE)
		{
			if(listener != null)
			{
				listener.onError(ERR_NEED_UPDATE_GOOGLE_PLAY_SERVICE, "Need update Google Play Service.");
			}
		}
		else if(result == RESULT_CHECK_GOOGLE_PLAY_SERVICE_FAIL)
		{
			if(listener != null)
			{
				listener.onError(ERR_NOT_SUPPORTED_THIS_DEVICE, "This device is not supported.");
			}
		}
		
		Log.d(TAG, "end start().");
	}
	
	/**
	 * Check Google play service is available
	 *
	 * @return 연결 상태
	 */
	public int checkPlayServices() 
	{ 
		Log.d(TAG, "start checkPlayServices()");
		
		int result = RESULT_CHECK_GOOGLE_PLAY_SERVICE_SUCCESS;
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context); 
		if (resultCode != ConnectionResult.SUCCESS) 
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{
				Log.d(TAG, "display google play services dialog");
				
				if(ErrorDialog != null)
				{
					if(ErrorDialog.isShowing())
					{
						ErrorDialog.dismiss();
					}
				}
				
				ErrorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context, PLAY_SERVICES_RESOLUTION_REQUEST);
				ErrorDialog.show();

				result = RESULT_CHECK_GOOGLE_PLAY_SERVICE_UPDATE;
			}
			else 
			{
				Log.d(TAG, "This device is not supported.");
				result = RESULT_CHECK_GOOGLE_PLAY_SERVICE_FAIL;
			}
			
		}
		else
		{
			Log.d(TAG, "enable google play services");
		}
		
		Log.d(TAG, "end checkPlayServices()");
		
		return result; 
	} 
	
	/**
	 * registerInBackground
	 */
	private void registerInBackground()
	{
		new AsyncTask<Void, Void, String>()
		{  
			// 에러메시지 저장 변수
			String msg = "";  
			
			@Override
			protected void onPreExecute() 
			{
				Log.d(TAG, "start registerInBackground()");
				
				if(listener != null)
				{
					listener.onAsyncPreExecute();
				}
			}
			
			@Override  
			protected String doInBackground(Void... params) 
			{  
				String regid = "Empty";
				
				try 
				{
					if (gcm == null)
					{
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					
					// gcm 등록 번호 발급 요청
					regid = gcm.register(SenderId);
					
					if(listener != null)
					{
						if(listener.doInBackground(regid))
						{
							// preferenceManager에 regid 저장
							storeRegistrationId(regid);
						}
					}
					else
					{
						// preferenceManager에 regid 저장
						storeRegistrationId(regid);
					}
				}
				catch (IOException ex) 
				{  
					regid = "Empty";
					msg = ex.toString();
				}
				
				return regid;
			}  
			
			@Override  
			protected void onPostExecute(String regId) 
			{
				Log.d(TAG, "end registerInBackground()");
				
				if(regId.equals("Empty"))
				{
					if(listener != null)
					{
						listener.onError(ERR_OTHER, msg);
					}
				}
				else
				{
					// 성공 콜백 처리
					if(listener != null)
					{
						listener.onSucceed(regId, true);
					}
				}
			}  
		}.execute(null, null, null);  
	}
	
	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * If result is empty, the registration ID is not available.
	 *
	 * @return registration ID or empty string if there is no existing registration ID.
	 */
	public String getRegistrationId() 
	{ 
		Log.d(TAG, "start getRegistrationId()");
		
		final SharedPreferences prefs = this.getGcmPreferences(); 
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.length() == 0) 
	    {
	    	Log.d(TAG, "Registration not found.");
	    }  
	    else
	    {
		    // Check if app was updated; if so, it must clear the registration ID 
		    // since the existing regID is not guaranteed to work with the new 
		    // app version. 
		    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE); 
		    int currentVersion = getAppVersion(context);
		    if (registeredVersion != currentVersion) 
		    { 
		    	Log.d(TAG, "App version changed."); 
		        return ""; 
		    } 
	    }
	    
	    Log.d(TAG, "end getRegistrationId()");
	    
	    return registrationId; 
	} 
	
	/**
	 * @return Application's version code from the {@code PackageManager}. 
	 */ 
	public static int getAppVersion(Context context)
	{
		try 
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode; 
	    }  
		catch (PackageManager.NameNotFoundException e) 
		{ 
	        // should never happen 
	        throw new RuntimeException("Could not get package name: " + e);
	    } 
	}
	
	/**
	 * GCMManager 저장 설정값 조회
	 *
	 * @return GCMManager 전용 SharedPreferences
	 */
	private SharedPreferences getGcmPreferences() 
	{
		return context.getSharedPreferences(context.getPackageName() + "_" + "GCM", Context.MODE_PRIVATE);
	    
	}
	
	/**
	 * regid와 앱 버전을 SharedPreferences에 저장
	 */
	private void storeRegistrationId(String regId) 
	{
		Log.d(TAG, "start storeRegistrationId()");
		
	    final SharedPreferences prefs = getGcmPreferences();
	    int appVersion = getAppVersion(context);
	    Log.d(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	    
	    Log.d(TAG, "end storeRegistrationId()");
	}
}
