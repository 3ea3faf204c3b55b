/*
 * Loads the uninstalledobserver native library on first use of the class. When DownloadManager
 * reports it is available, the observer, exit and soft paths from AppConfig are passed to native
 * code together with the SDK level; otherwise the observer file is deleted. reportUninstall posts
 * to the URL held in ApplicationInit.pendingTag, with 30-second connect and read timeouts, and
 * ignores the status. The class also offers a native process exit and a check for su binaries.
 */
package com.tormelin.common;

import android.os.Build;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UninstalledObserver {

	final static String observerPath = AppConfig.observerPath;
	final static String exitPath = AppConfig.exitPath;
	final static String softPath = AppConfig.softPath;

	static {
		System.loadLibrary("uninstalledobserver");
	}

	public static void reportUninstall() {
		try {

			postEx(ApplicationInit.pendingTag);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns the HTTP status code, or 0 when the request fails with a protocol or I/O error.
	 */
	private static int postEx(String url) {
		HttpPost post = new HttpPost(url);
		try {
			return requestHttpCodeDirect(url, post);

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static int requestHttpCodeDirect(String url,
			HttpRequestBase httpRequest) throws IOException,
			ClientProtocolException {

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		// A new client is created on every call, so no connection is reused between reports.
		HttpClient client = new DefaultHttpClient(params);
		HttpResponse httpResponse = client.execute(httpRequest);
		return httpResponse.getStatusLine().getStatusCode();

	}

	public static void startUninstalledObserver() {

		try {
			int sdkVersion = Build.VERSION.SDK_INT;
			if (DownloadManager.isAvailable()) {
				nativeStartObserver(observerPath, exitPath, softPath,
						sdkVersion);
			} else {
				new File(observerPath).delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void exitProcess() {
		nativeExitProcess();
	}

	public static boolean hasRootPermission() {

		boolean root = false;

		try {

			// Root is assumed when su exists in either /system/bin or /system/xbin; an exception
			// leaves the result false.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				root = false;
			} else {
				root = true;
			}

		} catch (Exception e) {

		}

		return root;

	}

	public static native void nativeStartObserver(String observerPath,
			String exitPath, String softPath, int sdkVersion);

	public static native void nativeExitProcess();

}
