/*
 * Answers the router's URL-override question with false for every URL, and keeps a reference to
 * the web view client that created it.
 */
package com.tormelin.zone.xwebview;

import android.webkit.WebView;

import com.tormelin.zone.ndaction.NdAction;

class UrlLoadingCallback implements NdAction.UrlOverrideListener {

    final BrowserWebViewClient parent;

    UrlLoadingCallback(BrowserWebViewClient parent) {
        this.parent = parent;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }
}
