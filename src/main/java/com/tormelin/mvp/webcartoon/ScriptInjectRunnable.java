/*
 * Delayed task that reruns CartoonWebViewClient's share and ad removal scripts on one web view;
 * the client posts it, debounced, after chapter requests.
 */
package com.tormelin.mvp.webcartoon;

import android.webkit.WebView;

class ScriptInjectRunnable implements Runnable {
    final CartoonWebViewClient client;
    final WebView view;

    ScriptInjectRunnable(CartoonWebViewClient client, WebView view) {
        super();
        this.client = client;
        this.view = view;
    }

    @Override
    public void run() {
        this.client.injectScripts(this.view);
    }
}
