/*
 * Chrome client for the reading web view that logs each JavaScript alert's message and page URL,
 * then leaves the dialog to the default WebChromeClient handling.
 */
package com.tormelin.mvp.webcartoon;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormelin.changdulib.util.LogUtil;

class CartoonChromeClient extends WebChromeClient {
    final CartoonWebReadActivity activity;

    CartoonChromeClient(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // The debug-only alert in CartoonWebViewClient's ad script reaches this method when this
        // client is installed on the same web view.
        LogUtil.error("onJsAlert===========================message=" + message + "======url=" + url);
        return super.onJsAlert(view, url, message, result);
    }
}
