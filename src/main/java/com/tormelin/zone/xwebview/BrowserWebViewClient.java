/*
 * Sends each URL the web view is about to load through ZoneConfig.passThroughUrl and then the
 * NdActionRouter; when the router handles it, the activity is closed and the web view is told not
 * to load it. Resource requests and page-finished events go straight to the superclass.
 */
package com.tormelin.zone.xwebview;

import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        url = ZoneConfig.passThroughUrl(url);

        // The UrlLoadingCallback passed here answers false for every URL it is asked about.
        boolean ndActionHandled = NdActionRouter.create(activity).navigate(
                null,
                url,
                new UrlLoadingCallback(this),
                null,
                false
        );

        if (ndActionHandled) {
            activity.finish();
        }

        // True stops the web view from loading the URL itself; false lets it continue normally.
        return ndActionHandled;
    }

    final XBrowserActivity activity;

    BrowserWebViewClient( XBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
