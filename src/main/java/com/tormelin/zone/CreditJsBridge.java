/*
 * Exposes three JavaScript-callable methods to the credit page; each posts a runnable to the
 * WebView's thread that forwards a URL, a message or a refresh to the static credits listener, and
 * does nothing while that listener is null.
 */
package com.tormelin.zone;

import android.webkit.JavascriptInterface;

class CreditJsBridge {
        CreditJsBridge(CreditActivity activity) {
            this.activity = activity;
        }

        final CreditActivity activity;

        @JavascriptInterface
        public void b(String url) {
            if (CreditActivity.creditsListener != null) activity.webView.post(new NavigateRunnable(this, url));
        }

        @JavascriptInterface
        public void a(String msg) {
            if (CreditActivity.creditsListener != null) activity.webView.post(new NotifyRunnable(this, msg));
        }

        @JavascriptInterface
        public void a() {
            if (CreditActivity.creditsListener != null) activity.webView.post(new RefreshRunnable(this));
        }
    }
