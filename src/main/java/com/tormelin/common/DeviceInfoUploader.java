/*
 * Runs a single HTTP GET on its own thread after start(). The device facts go to the server in the
 * query string, and the flag is stored only when the reply is HTTP 200. buildUrl appends the
 * encoded query directly to uploadUrl without adding a separator, so uploadUrl must already end
 * with one.
 */
package com.tormelin.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.DeviceInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the device facts once to ActStatUploader.uploadUrl; when the server takes them the
 * "hasFinish" flag in "teteInfoUp" is set, so no more uploads start.
 */
public class DeviceInfoUploader extends Thread {

	private final Context context;

	public DeviceInfoUploader(Context context) {
		// The application context is kept when there is one, so the thread doesn't hold on to an
		// Activity; otherwise the given context is used.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	String buildUrl() {
		// Uri.Builder percent-encodes each value, and getEncodedQuery returns "imei=…&chl=…"
		// without a leading '?'.
		return ActStatUploader.uploadUrl + new Uri.Builder()
				.appendQueryParameter("imei", DeviceInfo.getFixImei())
				.appendQueryParameter("chl", ApplicationInit.deviceId)
				.appendQueryParameter("ver", String.valueOf(ApplicationInit.appVersion))
				.appendQueryParameter("model", Build.MODEL)
				.appendQueryParameter("os", Build.VERSION.RELEASE)
				.appendQueryParameter("res", String.valueOf(ApplicationInit.screenResolution))
				.build().getEncodedQuery();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			// openConnection does not connect; the request is sent by getResponseCode, and with no
			// method set it is a GET.
			conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any other status leaves the flag unset, so a later upload can run again.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// commit writes synchronously, which is acceptable here because run is already off
				// the main thread.
				context.getSharedPreferences("teteInfoUp", Context.MODE_PRIVATE).edit()
						.putBoolean("hasFinish", true).commit();
			}
		} catch (Exception e) {
			// Network and URL failures are only logged, and the flag stays unset.
			Logger.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
