/*
 * Handles the navigation bar's left button: it steps back through the page's web history when it
 * can, and otherwise closes the page through exit().
 */
package com.tormelin.download.url;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UnionProxyViewActivity activity;

    BackClickListener(UnionProxyViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
        else {
            activity.exit();
        }
    }
}
