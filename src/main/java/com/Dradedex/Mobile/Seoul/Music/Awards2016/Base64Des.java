package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;
import android.util.Base64;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the request JSON for the `enc` field: DES/ECB/PKCS5Padding with the UTF-8 bytes of
 * R.string.des_key, result Base64 without line breaks.
 */
public class Base64Des {

	public static String EncDes(Context context, String str) throws Exception {
		byte[] key = context.getString(R.string.des_key).getBytes("UTF-8");
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] enc = cipher.doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(enc, Base64.NO_WRAP);
	}
}
