package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class ReceiverSMS extends BroadcastReceiver {
    // Action ID
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String logTag = "SmsReceiver";
    private SharedPreferences pref = null;
    private String STR_SignNumberCatch = null;
    private boolean BOOL_SignNumberCatch = false;
 
    public void onReceive(Context context, Intent intent) {
    	pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
    	BOOL_SignNumberCatch = pref.getBoolean(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false);
    	SharedPreferences.Editor prefEdit = pref.edit();
    	
        if (!intent.getAction().equals(ACTION)) {
            return;
        }
 
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
 
        // 메세지는 PDU 단위로 전달되므로 object 배열 형태로 추출한다.
        Object[] pdusObj = (Object[])bundle.get("pdus");
        if (pdusObj == null) {
            return;
        }
        
        if(BOOL_SignNumberCatch){
	         
            // n 개의 message 들이 전달되었을 경우를 대비해 for 문을 사용한다.
            SmsMessage[] smsMessages = new SmsMessage[pdusObj.length];
            for (int i = 0; i < pdusObj.length; i++) {
                smsMessages[i] = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                
                Log.e(logTag, "NEW SMS " + i + "th");
                Log.e(logTag, "DisplayOriginatingAddress : " + smsMessages[i].getDisplayOriginatingAddress());
                Log.e(logTag, "EmailFrom : " + smsMessages[i].getEmailFrom());
                Log.e(logTag, "OriginatingAddress : " + smsMessages[i].getOriginatingAddress());
                Log.e(logTag, "ServiceCenterAddress : " + smsMessages[i].getServiceCenterAddress());
                Log.e(logTag, "TimestampMillis : " + smsMessages[i].getTimestampMillis());
                
                if(smsMessages[i].getOriginatingAddress().equals("0200000000") || smsMessages[i].getDisplayOriginatingAddress().equals("07000000000")){
                	abortBroadcast();
                	
                	// A long SMS comes in parts (PDUs): they are joined.
                	STR_SignNumberCatch = (i > 0 ? STR_SignNumberCatch : "") + smsMessages[i].getMessageBody();
                	prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), STR_SignNumberCatch);
                }
                else{
                	// Another sender's SMS leaves a caught code in place.
                	prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null));
                }
                prefEdit.commit();
            }
        }
    }
}
