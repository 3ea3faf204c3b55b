/*
 * Stores real-voice preferences in two private SharedPreferences files: one for the buy alert and
 * quality settings, and one holding per-key Wi-Fi voice flags. Writes use commit, so they finish
 * before returning. getNetworkVoiceState combines the active network with a key's flag, and
 * isNetworkVoiceAllowed accepts only its result 2.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.NetworkUtil;

public class VoiceSettings {
	static final String realVoicePrefName = "realvoice";
	static final String wifiVoicePrefName = "wifi_voice";

	public static void setShowBuyAlert(boolean isShow) {
		ApplicationInit.appContext.getSharedPreferences(realVoicePrefName, Context.MODE_PRIVATE).edit().putBoolean("isShowBuyAlert", isShow).commit();
	}

	public static boolean isShowBuyAlert() {
		// Defaults to true when never set.
		return ApplicationInit.appContext.getSharedPreferences(realVoicePrefName, Context.MODE_PRIVATE).getBoolean("isShowBuyAlert",
				true);
	}

	public static boolean isNetworkVoiceAllowed(String key) {
		return getNetworkVoiceState(key, 0) == 2;
	}

	public static boolean isNetworkConnected() {
		return NetworkUtil.isWifiConnected();
	}

	// Returns 0 when the network is unavailable, 2 on a non-Wi-Fi connection unless the key is flagged, otherwise 1.
	public static int getNetworkVoiceState(String key, int defValue) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationInit.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null active network skips this check and, when the key is unflagged, still ends at 1.
		if (activeNetInfo != null && !activeNetInfo.isAvailable()) {
			return 0;
		}

		boolean isWifiVoice = ApplicationInit.appContext.getSharedPreferences(wifiVoicePrefName, Context.MODE_PRIVATE).getBoolean(key,
				false);
		// A flagged key returns 1 even on a non-Wi-Fi network, so isNetworkVoiceAllowed is then
		// false.
		if (isWifiVoice) {
			return 1;
		}

		if (activeNetInfo != null) {
			int networkType = activeNetInfo.getType();
			if (networkType != ConnectivityManager.TYPE_WIFI) {
				return 2;
			}
		}

		return 1;
	}

	public static int getEffectiveVoiceQuality() {
		int quality = getVoiceQuality();
		// Value 3 resolves to 2 on a high-speed network and to 0 otherwise; other stored values
		// pass through unchanged.
		if (quality == 3) {
			if (DownloadManager.isHighSpeedNetwork())
				return 2;
			return 0;
		}
		return quality;
	}

	public static int getVoiceQuality() {
		// Defaults to 2 when nothing was stored.
		return ApplicationInit.appContext.getSharedPreferences(realVoicePrefName, Context.MODE_PRIVATE).getInt("voicequality", 2);
	}

	public static void setVoiceQuality(int quality) {
		ApplicationInit.appContext.getSharedPreferences(realVoicePrefName, Context.MODE_PRIVATE).edit().putInt("voicequality", quality).commit();
	}

	public static void setWifiVoiceFlag(String key, boolean isWifiVoice) {
		// getNetworkVoiceState reads these flags, and a true flag makes it return 1.
		ApplicationInit.appContext.getSharedPreferences(wifiVoicePrefName, Context.MODE_PRIVATE).edit().putBoolean(key, isWifiVoice)
				.commit();
	}
}
