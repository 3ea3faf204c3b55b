/*
 * Keeps link navigation inside the same X5 web view. It loads each requested URL itself and
 * reports the load as handled.
 */
package com.tormelin.zone.xwebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class UrlLoadingClient extends WebViewClient {
    final UrlLoadingCallback owner;

    UrlLoadingClient(UrlLoadingCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
