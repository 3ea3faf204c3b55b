/*
 * Registered as shareweixin. Both entry points return -1 and do nothing else, because
 * handleInWebView forwards to handleWithoutView with isSync false.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class WXEntryNdAction extends NdAction {

    @Override
    public String getActionName() {
        return "shareweixin";
    }

    @Override
    protected int handleWithoutView(ActionUrl action,
                                    NdActionHandler handler, boolean isSync) {
        return -1;
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl action,
                                  NdActionHandler handler) {
        return this.handleWithoutView(action, handler, false);


    }
}
