/*
 * Touch listener for the X5 web view that never consumes events, so the view's own touch handling
 * always runs.
 */
package com.tormelin.zone.xwebview;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final X5WebView webView;

    WebViewTouchListener(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
