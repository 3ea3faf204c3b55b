/*
 * Handles the requestsmscode action. Both entry points store the action url, and the WebView path
 * also keeps the view; the WebView path forwards its handler with no delay, and both return 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class RequestSMSCodeNdAction extends NdAction {

    private ActionUrl request;

    private WebView webView;

    @Override
    public String getActionName() {
        return "requestsmscode";
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl url,
                                  NdActionHandler handler) {
        super.handleInWebView(webView, url, handler);
        this.webView = webView;
        return handleWithoutView(url, handler, false);
    }

    @Override
    protected int handleWithoutView(ActionUrl url, NdActionHandler handler,
                                    boolean delay) {
        super.handleWithoutView(url, handler, delay);

        request = url;

        return 0;
    }
}
