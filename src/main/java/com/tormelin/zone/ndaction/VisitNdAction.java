/*
 * Opens the URL found inside the parentheses of the action, signed and with resolution and version
 * appended. It loads in the given WebView when the host is ShowInfoBrowserActivity, and otherwise
 * goes through AppUtil.openChangduWithUrl.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlHelper;
import com.tormelin.common.UrlParser;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * 在当前网页或新页面中打开指定网址
 */
public class VisitNdAction extends NdAction {
    @Override
    protected int handleInWebView(WebView webView, ActionUrl action, NdActionHandler handler) {
        super.handleInWebView(webView, action, handler);
        String url = action.getUrl();
        String realUrl = UrlParser.extractParenthesized(url);
        // An empty extraction skips signing and is passed on unchanged to the loader or opener.
        if (!TextUtils.isEmpty(realUrl)) {
            realUrl = UrlHelper.signUrl(getActivity(), realUrl);
            realUrl = AppUtil.appendResolutionAndVersion(realUrl);
        }
        // A null WebView always takes the openChangduWithUrl path, whatever the host activity.
        if (webView != null && getActivity() instanceof ShowInfoBrowserActivity) {
            webView.loadUrl(realUrl);
        } else {
            AppUtil.openChangduWithUrl(getActivity(), realUrl);
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "visit";
    }
}
