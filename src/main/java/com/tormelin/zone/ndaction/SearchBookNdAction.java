/*
 * Handles the searchbook action by passing a non-empty keyword parameter to the listener set with
 * setListener. Nothing happens when the url is null, the keyword is empty, or no listener is set.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

public class SearchBookNdAction extends NdAction {

    public static interface KeywordListener {
        public void onKeywordFound(String keyword);
    }

    private KeywordListener listener;

    @Override
    public String getActionName() {
        return "searchbook";
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl url,
                                  NdActionHandler handler) {
        super.handleInWebView(webView, url, handler);
        // The WebView path always passes delay as true.
        return handleWithoutView(url, handler, true);
    }

    @Override
    protected int handleWithoutView(ActionUrl url, NdActionHandler handler,
                                    boolean delay) {
        super.handleWithoutView(url, handler, delay);

        if (url != null) {
            String keyword = url.getParam("keyword");
            // Both a non-empty keyword and a listener are required; otherwise the keyword is
            // dropped.
            if (!TextUtils.isEmpty(keyword) && listener != null) {
                listener.onKeywordFound(keyword);
            }
        }
        return 0;
    }

    public void setListener(KeywordListener listener) {
        this.listener = listener;
    }
}
