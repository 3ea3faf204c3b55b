/*
 * Signs a URL through the urlsign native library, returning null instead of throwing if the native
 * call throws anything.
 */
package com.tormelin.common;

import android.content.Context;

public class UrlSign {
	static {
		System.loadLibrary("urlsign");
	}

	public static String getSignedUrl(String url, final Context context) {
		try {
			return getNativeData(url, context);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	public native static String getNativeData(String url, Context context);

}
