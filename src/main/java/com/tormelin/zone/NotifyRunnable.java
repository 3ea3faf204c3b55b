/*
 * Posted from the JavaScript bridge; on the WebView's thread, it hands the WebView and the page's
 * message to the credits listener.
 */
package com.tormelin.zone;

class NotifyRunnable implements Runnable {
        NotifyRunnable(CreditJsBridge bridge, String message) {
            this.bridge = bridge;
            this.message = message;
        }

        final CreditJsBridge bridge;
        final String message;

        @Override
        public void run() {
            CreditActivity.creditsListener.onNotify(bridge.activity.webView, message);
        }
    }
