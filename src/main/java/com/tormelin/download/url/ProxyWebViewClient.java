/*
 * WebView client for UnionProxyViewActivity that writes every url the view moves to into the
 * activity's currentUrl field.
 */
package com.tormelin.download.url;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the operator's order pages inside the proxy screen and remembers the page last shown, whose
 * cookies tell the order state when the screen closes.
 */
class ProxyWebViewClient extends WebViewClient {
    final UnionProxyViewActivity activity;

    ProxyWebViewClient(UnionProxyViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url in this same view and returning true keeps the navigation here rather
        // than leaving it to the system.
        activity.currentUrl = url;
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Set again on finish, so currentUrl also holds pages loaded without passing through
        // shouldOverrideUrlLoading, such as one the activity loads itself with loadUrl.
        activity.currentUrl = url;
    }
}
