/*
 * Stores one int in the private setting preferences and reads it back as 0 when nothing was saved.
 */
package com.tormelin.changdulib.util;

import android.content.Context;

/**
 * The network use the reader chose for loading book content: 2 means always allowed, so it is not
 * asked again.
 */
public class NetworkUtil {
	private static final String PREFS = "setting";
	private static final String KEY_NETWORK_TYPE = "ndb_network_type";

	public static int getNetworkType(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_NETWORK_TYPE, 0);
	}

	public static void setNetworkType(Context context, int type) {
		// commit writes to disk before returning, rather than in the background.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_NETWORK_TYPE, type).commit();
	}
}
