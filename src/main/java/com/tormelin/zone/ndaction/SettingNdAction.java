/*
 * Handles the setting action by opening the SettingAll screen from the current activity, then
 * returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.setting.SettingAll;

public class SettingNdAction extends NdAction {
    @Override
    protected int handleInWebView(WebView webView, ActionUrl url, NdActionHandler handler) {
        super.handleInWebView(webView, url, handler);

        Intent intent = new Intent(getActivity(), SettingAll.class);
        getActivity().startActivity(intent);

        return 0;
    }

    @Override
    public String getActionName() {
        return "setting";
    }
}
