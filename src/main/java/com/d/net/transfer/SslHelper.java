/*
 * Gives an HTTPS connection a socket factory from a newly initialized TLS context that uses the
 * platform's default key and trust managers. Connections for other URLs are left untouched.
 */
package com.d.net.transfer;

import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslHelper {

	public static void applySsl(String urlString, URLConnection urlConnection){
		// The prefix test is case-sensitive, and a matching URL whose connection is not an
		// HttpsURLConnection would fail the cast with ClassCastException.
		if(urlString.startsWith("https")){
			final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
			installTrustManager(httpsURLConnection);
			final HostnameVerifier defaultHostnameVerifier = httpsURLConnection.getHostnameVerifier();

			httpsURLConnection.setHostnameVerifier(defaultHostnameVerifier);
		}
	}
	
	/**
	 * Installs the platform's default trust managers on the connection and returns its previous socket factory.
	 */
	private static SSLSocketFactory installTrustManager(HttpsURLConnection sslConn){
		final SSLSocketFactory defaultSSLSocketFactory = sslConn.getSSLSocketFactory();

		try {
			final SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());
			sslConn.setSSLSocketFactory(context.getSocketFactory());

		} catch (Exception e) {
			// On failure the connection keeps its previous socket factory.
			e.printStackTrace();

		}

		return defaultSSLSocketFactory;
	}
}
