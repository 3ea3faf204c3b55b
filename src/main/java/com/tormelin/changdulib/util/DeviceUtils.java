/*
 * Thin delegates for the device and subscriber ids, plus a connectivity check that never throws.
 */
package com.tormelin.changdulib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.changdulib.parser.ndb.NdbBook;

/**
 * Device and network facts used by the statistics and the proxy setup.
 */
public class DeviceUtils extends PhoneUtils {

	public static String getDeviceId(Context context) {
		return NdbBook.getDeviceId(context);
	}

	public static String getImsi(Context context) {
		return getSubscriberId2(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No manager or no active network gives false; getActiveNetworkInfo returns null when
			// there is no default network.
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Throwable t) {
			Logger.logError(t);
			return false;
		}
	}
}
