/*
 * On the WebView's thread, reports a refresh to the credits listener with the WebView and its
 * current URL.
 */
package com.tormelin.zone;

class RefreshRunnable implements Runnable {
        RefreshRunnable(CreditJsBridge bridge) {
            this.bridge = bridge;
        }

        final CreditJsBridge bridge;

        @Override
        public void run() {
            CreditActivity.creditsListener.onRefresh(bridge.activity.webView, bridge.activity.webView.getUrl());
        }
    }
