/*
 * Policy hook that TimeoutWebViewClient consults on a WebView certificate error to decide whether
 * loading goes on.
 */
package com.ralmetix.util;

import android.net.http.SslError;
import android.webkit.WebView;

public class SslErrorPolicy {
    public SslErrorPolicy() {
    }

    // Certificate errors are never accepted.
    public static boolean trustSslError(WebView view, SslError error) {
        return false;
    }
}
