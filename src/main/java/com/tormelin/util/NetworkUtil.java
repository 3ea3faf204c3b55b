/*
 * Answers connectivity questions from the active network reported by ConnectivityManager, reached
 * through ApplicationInit.appContext, which must be set before either method runs.
 */
package com.tormelin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;

/** 
 * 网络检测
 */
public class NetworkUtil{
	/**
	 * 网络合法性检测
	 * @return
	 */
	public static boolean isWifiConnected(){
		ConnectivityManager connectivityManager = (ConnectivityManager)ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true only for an active network that is both available and of type Wi-Fi; no
		// active network gives false.
		if (activeNetInfo != null && !activeNetInfo.isAvailable()) {
			return false;
		} else if (activeNetInfo != null && activeNetInfo
				.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**网络是否可用，无论是WAP还是WIFI为准*/
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network means false.
		if(ni != null){
			return ni.isAvailable();
		}
		return false;
	}
}
