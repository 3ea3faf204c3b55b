/*
 * Lets the credit activity decide URL loading: the WebView does not load a URL itself whenever
 * shouldOverrideUrl returns true.
 */
package com.tormelin.zone;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {
        UrlOverrideClient(CreditActivity activity) {
            this.activity = activity;
        }

        final CreditActivity activity;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return activity.shouldOverrideUrl(view, url);
        }
    }
