/*
 * Mirrors the web view's page-load progress on the activity's progress bar and ignores received
 * titles; the bar stays visible while progress is below 100 and is hidden once it reaches 100.
 */
package com.tormelin.zone.xwebview;

import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class BrowserChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView webView, String str) {
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        activity.progressBar.setProgress(newProgress);

        // Any value other than 100 keeps the bar shown, so 99 still shows it and only exactly 100
        // hides it.
        if (activity.progressBar != null && newProgress != 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
        } else if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    final XBrowserActivity activity;

    BrowserChromeClient(XBrowserActivity activity) {
        this.activity = activity;
    }
}
