/*
 * Checks HTTPS host names by passing each check to the platform default verifier from
 * HttpsURLConnection. It therefore accepts exactly the host names that verifier accepts.
 */
package com.ralmetix.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {

    final HttpTransfer engine;

    AllowAllHostnameVerifier(HttpTransfer engine) {
        this.engine = engine;
    }

    // 使用系统默认的主机名校验
    @Override
    public boolean verify(String hostName, SSLSession ssl)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, ssl);
    }    
}
