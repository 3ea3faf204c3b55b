/*
 * Reads and writes start-up and network settings in the private SharedPreferences file
 * pandareader_init, and each setter commits synchronously. The initial value is also cached in the
 * static initialValue. getInitialValue fills that cache from preferences on first use, and
 * isInitialValue compares against it. getInitialType reads the field directly, so it reports 1
 * until something has filled the cache.
 */
package com.tormelin.changdulib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.changdulib.app.AppContext;

/**
 * Preference states.
 */
public class InitPrefs
{
	private static final String KEY_INITIAL = "pandareader_initial";
	/**
	 * Null until getInitialValue loads it. setInitialValue writes only the preference, so once
	 * this field is loaded it keeps the earlier value.
	 */
	public static String initialValue;

	private static final String KEY_NETWORK_ENABLE = "network_enable";

	private static final String KEY_SHOW_NETWORK_STATUS = "show_network_status";

	private static final String KEY_ENABLE_NETWORK_LISTENING = "enable_network_listening";
	
	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(
				"pandareader_init", Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getPrefsEditor(Context ctx) {
		return ctx.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE).edit();
	}
	
	public static boolean isInitialValue(String str){
		// Null or empty input never matches, even when no initial value is stored.
		if(!StringUtils.isEmpty(str)){
			return str.equals(getInitialValue());
		}else{
			return false;
		} 
	}
	
	public static String getInitialValue(){
		// If the stored value is null, the cache stays null, so the preference is read again on
		// the next call.
		if(initialValue == null){
			initialValue = getPrefs(AppContext.getInstance()).getString(KEY_INITIAL, null);
		}
		return initialValue;
	}
	
	/**
	 * Derives a type from the leading version digit of the cached initial value.
	 * @return 1 if no value is cached, 2 if the digit is below 5, otherwise 0
	 */
	public static int getInitialType(){
		int type = 1;
		
		if(!TextUtils.isEmpty(initialValue)){
			String ver = "";
			// An optional leading v or V is skipped. "v3.1" and "3.1" both yield the digit 3,
			// which gives NET_MODE_MOBILE (2); "6.0" gives 0.
			if(initialValue.substring(0,1).equalsIgnoreCase("v")){
				ver =initialValue.subSequence(1, 2).toString();
			}else{
				ver = initialValue.subSequence(0, 1).toString();
			}
			// Only one character is parsed, so "10.0" is read as 1 and gives 2. A non-digit in
			// that position throws NumberFormatException to the caller.
			int v = Integer.parseInt(ver);
			if(v < 5){				
				type = InitPrefs.NET_MODE_MOBILE;
			}else{
				type = 0;
			}
		}
		return type;
	}
	
	public static void setInitialValue(Context ctx, String initialValue){
		SharedPreferences.Editor editor = getPrefsEditor(ctx);
		editor.putString(KEY_INITIAL, initialValue);
		editor.commit();
	}
	
	/**
	 * Returns 0 when nothing has been stored.
	 */
	public static int getNetworkEnable(Context ctx){
		SharedPreferences prefs = getPrefs(ctx);
		return prefs.getInt(KEY_NETWORK_ENABLE, 0);
	}
	
	public static void setNetworkEnable(Context ctx, int state){
		SharedPreferences.Editor editor = getPrefsEditor(ctx);
		editor.putInt(KEY_NETWORK_ENABLE, state);
		editor.commit();
	}

	public static final int NET_MODE_NONE = 0;
	public static final int NET_MODE_WIFI = 1;
	public static final int NET_MODE_MOBILE = 2;
	
	public static final boolean ENABLED = true;
	
	public static final int STATE_IDLE = 0x00;
	public static final int STATE_ACTIVE = 0x01;
	public static final int STATE_DONE = 0x02;
	public static final int STATE_LIMIT = 0x05;
	
	/* Network listening ************/
	public static boolean isNetworkListening(Context ctx) {
		SharedPreferences prefs = getPrefs(ctx);
		return prefs.getBoolean(KEY_ENABLE_NETWORK_LISTENING, false);
	}

	public static void setNetworkListening(Context ctx, boolean enabled) {
		SharedPreferences.Editor editor = getPrefsEditor(ctx);
		editor.putBoolean(KEY_ENABLE_NETWORK_LISTENING, enabled);
		editor.commit();
	}
	
	/* Show network status ***********/
	public static boolean isShowNetworkStatus(Context ctx) {
		SharedPreferences prefs = getPrefs(ctx);
		return prefs.getBoolean(KEY_SHOW_NETWORK_STATUS, false);
	}

	public static void setShowNetworkStatus(Context ctx, boolean enabled) {
		SharedPreferences.Editor editor = getPrefsEditor(ctx);
		editor.putBoolean(KEY_SHOW_NETWORK_STATUS, enabled);
		editor.commit();
	}
	
	/**
	 * Stored under the literal key loadingtimes, which getLoadingTimes reads with a default of 0.
	 */
	public static void setLoadingTimes(Context ctx,int times){
		SharedPreferences.Editor editor = getPrefsEditor(ctx);
		editor.putInt("loadingtimes", times);
		editor.commit();
	}
	
	public static int getLoadingTimes(Context ctx){
		SharedPreferences prefs = getPrefs(ctx);
		return prefs.getInt("loadingtimes", 0);
	}

}
