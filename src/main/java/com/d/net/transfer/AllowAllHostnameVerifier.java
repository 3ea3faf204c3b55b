package com.d.net.transfer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Checks the hostname against the session's certificate using the platform default verifier.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
