/*
 * Helps pick a country and normalize phone numbers. getCountryCodeByTelephonyManager picks a
 * two-letter ISO code from the SIM, then the network, falling back to CN, and selectOnSpinner maps
 * such a code through string resources to a spinner position. setPhoneNumber parses a number with
 * libphonenumber and stores the possible flag, national number, calling code and region in fields
 * that the _SetAfter getters return, so it must be called first. Numbers with calling code 82 get
 * a leading 0 and are returned without a country prefix.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Spinner;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class funcPhoneNumber {

	private Context context = null;
	
	private String cNumber = null;
	private String cCode = null;
	private boolean cIsPossible = false;
	private String cPhoneNumber = null;
	
	/**
	 * Fallback for country detection and spinner selection, and the default region when parsing a
	 * number written without a leading +.
	 */
	private String DEFAULT_COUNTRY_CODE = "CN"; // 옵션 값 (CN)
	
	public funcPhoneNumber(Context context) {
		this.context = context;
	}


	public String getCountryCodeByTelephonyManager() {
        // Stays the default if the telephony lookup throws, since the catch does nothing.
        String vCountryCode = DEFAULT_COUNTRY_CODE;
        
        try {
           TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
           
           
           // The SIM country wins; the network country is used only when the SIM value is null or
           // empty. Upper-casing turns e.g. kr into KR.
           if(tm.getSimCountryIso() != null && !tm.getSimCountryIso().equals("")){
              vCountryCode = tm.getSimCountryIso().toUpperCase();
              Log.d("nh", "USIM Country Code : "+vCountryCode);
           } else if (tm.getNetworkCountryIso() != null && !tm.getNetworkCountryIso().equals("")) {
              vCountryCode = tm.getNetworkCountryIso().toUpperCase();
              Log.d("nh", "Network Country Code : "+vCountryCode);
           } else {
              Log.d("nh", "Default Country Code : "+vCountryCode);
           }
        }
        catch ( Exception ex ) {
        }
        return vCountryCode;
     }
	
	public int getCountryNumberOnSpinner(Spinner spin) {
		
		// Drops every non-digit from the selected item's text, e.g. "+82 Korea" gives 82; text
		// without digits makes parseInt throw.
		return Integer.parseInt(((String)spin.getSelectedItem()).replaceAll("[^0-9]+", "") );
		
	}
	
	public int selectOnSpinner(Spinner spin, String vCountryCode) {
		int spinIdx = getCountryCodeIndex( vCountryCode );
     	  // An unknown code (-1 or -2) is retried with the default code, and the index that was
     	  // actually selected is returned.
     	  if ( spinIdx >= 0 ) {
     		  spin.setSelection(spinIdx);
     	  }
     	  else {
     		  Log.d("nh", "없는 국가코드 입니다." + vCountryCode);
     		  spinIdx = selectOnSpinner(spin, DEFAULT_COUNTRY_CODE);
     	  }
     	  return spinIdx;
     }
	
	// 국가코드 리소스가 없으면 -2, 목록에 없으면 -1
	public int getCountryCodeIndex(String vCountryCode) {
		String[] country_codes = context.getResources().getStringArray(
				 R.array.arrays_country_code);
		 String temp_cc;
		 int i = -1;
		 int index = -2;
		 try {
			 // Looks up the string named country_code_ plus the code; if no such resource exists,
			 // getString throws and the index stays -2.
			 temp_cc = context.getString(context.getResources().getIdentifier(  
					 "@string/country_code_" + vCountryCode, "string", context.getPackageName()));
			 index = -1;
			 for (i = 0; i<country_codes.length; i++) {
				// This is a substring match, so the first array entry containing the resource text
				// wins.
				if (country_codes[i].indexOf(temp_cc) >= 0) {
					index = i;
					break;
				}
			 }
		 } catch (Exception e){
		 }
		 return index;
	}
	
	/**
	 *  번호를 파싱해 가능 여부, 국가번호, 국내번호, 지역코드를 저장한다.
	 */
	public void setPhoneNumber(String pPhoneNumber){
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber vPhoneNumber = null;	
		
		// These are reset so that a failed parse reports not possible, with null numbers and a null
		// code.
		cIsPossible = false;
		cNumber = null;
		cCode = null;
		cPhoneNumber = null;
		
		try {
			// A number without a leading + is read as a number of the default region.
			vPhoneNumber = phoneUtil.parse(pPhoneNumber, DEFAULT_COUNTRY_CODE);
			cIsPossible = phoneUtil.isPossibleNumber(vPhoneNumber);
		} catch (NumberParseException e1) {
			e1.printStackTrace();
		}
		if ( cIsPossible ) {
			// The national number is a long, so a leading zero is lost; for 82 it is added back,
			// e.g. +82 10 1234 5678 gives 1012345678 and then 01012345678.
			cPhoneNumber = String.valueOf(vPhoneNumber.getNationalNumber());
			cNumber = String.valueOf(vPhoneNumber.getCountryCode());
			
			if ( cNumber.equals("82") ){ 
				cPhoneNumber = "0"+cPhoneNumber;
			}
			
			try {
				// Takes the first region for the calling code, e.g. 86 gives CN; any failure
				// stores Unknown.
				cCode = phoneUtil.getRegionCodesForCountryCode(Integer.parseInt(cNumber)).get(0);
			} catch (Exception e) {
				cCode = "Unknown";
			}
		}
	}
	
	public boolean isPossible_SetAfter(){
		return cIsPossible;
	}
	
	public String getPhoneNumber_SetAfter(){
		return cPhoneNumber;
	}
	
	public String getPhoneNumber_with_CountryNumber_SetAfter(){
		// Needs a successful parse, since cNumber is null otherwise; e.g. calling code 86 and
		// national number 1391234567 give 861391234567.
		return  (cNumber.equals("82"))? cPhoneNumber : String.valueOf(cNumber) + cPhoneNumber;
	}
	
	public String getCountryNumber_SetAfter(){
		return cNumber;
	}
	
	public String getCountryCode_SetAfter(){
		return cCode;
	}
}
