/*
 * Holds web book preference helpers: long and string values kept in one private SharedPreferences
 * file named by PREFS_NAME, plus DES decryption of hex-encoded text. The store goes through
 * ApplicationInit.appContext, which must be set before any call.
 */
package com.tormelin.webbook;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.webbook.pojo.IdData;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 网络书籍信息
 */
public class WebBookPrefs {
	
	//后悔药信息定义
	public static String PREFS_NAME = "changdu_webbook";
	public static String REGRET_TIME_KEY = "webbook_regret_time";
	public static String REGRET_KEY = "webbook_regret";
	public static String REGRET_UPDATE_NEW_KEY = "webbook_regret_update_new";
	
	public static void resetRegret(){
		setRegretState(false);
	}
	
	public static void setRegretState(boolean isUpNum){
	}
	
	/**
	 * The hex text becomes bytes and is decrypted with DES in CBC mode with PKCS5 padding. The
	 * key's UTF-8 bytes serve as both key and IV, so the key must be exactly 8 bytes or init
	 * throws. The plain bytes are decoded with the platform charset.
	 */
	public static String decryptDes(String encryptString, String decryptKey) throws Exception {  
        byte[] byteMi = WebBookPrefs.hexToBytes(encryptString);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");   
        DESKeySpec desKeySpec = new DESKeySpec(decryptKey.getBytes("UTF-8"));   
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");   
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);   
        IvParameterSpec iv = new IvParameterSpec(decryptKey.getBytes("UTF-8"));   
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);   
        byte decryptedData[] = cipher.doFinal(byteMi);   
        return new String(decryptedData); 
	} 
	
	/**
	 * Reads two hex digits per byte, so "0aff" gives 0x0A and 0xFF (-1 as a signed byte). An odd
	 * last character is ignored, and a non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String str) {   
        int len = str.length() / 2;   
        byte[] buffer = new byte[len];   
        for (int i = 0; i < len; i++) {   
            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);   
        }   
        return buffer;   
    }
	
	public static List<IdData> getRegretChapters(){
		return null;
	}
	
	/**
	 * 保存long
	 */
	public static void saveLong(String key,long value)
	{
		// commit writes synchronously and returns only after the value is stored.
		SharedPreferences.Editor edit=ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putLong(key, value);
		edit.commit();
	}
	/**
	 * 获取long
	 */
	public static long getLong2(String key)
	{
		SharedPreferences preferences=ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0.
		return preferences.getLong(key, 0);
	}
	
	/**
	 * 保存String
	 */
	public static void saveString(String key,String value)
	{
		SharedPreferences.Editor edit=ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * 获取String
	 */
	public static String getString2(String key)
	{
		SharedPreferences preferences=ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as an empty string.
		return preferences.getString(key, "");
	}
}
