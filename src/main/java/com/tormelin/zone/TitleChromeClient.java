/*
 * Forwards each page title the WebView reports to the credit activity's onTitleReceived, along
 * with the WebView.
 */
package com.tormelin.zone;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
        TitleChromeClient(CreditActivity activity) {
            this.activity = activity;
        }

        final CreditActivity activity;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            activity.onTitleReceived(view, title);
        }
    }
