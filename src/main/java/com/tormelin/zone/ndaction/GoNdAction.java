/*
 * Handles the "go" action by loading the action's URL into the same WebView when URLUtil accepts
 * it as an http or https URL. Otherwise it shows the url_wrong toast. It always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

public class GoNdAction extends NdAction {

	public GoNdAction() {
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		String linkUrl = actionUrl.getUrl();
		// 判断网址是否合法
		if (URLUtil.isNetworkUrl(linkUrl)) {
			webView.loadUrl(linkUrl);
		} else {
			ToastUtils.showResShort(R.string.url_wrong);
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "go";
	}
}
