/*
 * Runs on the WebView's thread and passes the WebView and the URL sent by the page to the credits
 * listener's onNavigate.
 */
package com.tormelin.zone;

class NavigateRunnable implements Runnable {
        NavigateRunnable(CreditJsBridge bridge, String url) {
            this.bridge = bridge;
            this.url = url;
        }

        final CreditJsBridge bridge;
        final String url;

        @Override
        public void run() {
            CreditActivity.creditsListener.onNavigate(bridge.activity.webView, url);
        }
    }
