/*
 * Names the action "read" and, in a web view, defers to the base NdAction handling and always
 * returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

/**
 * 打开一种可以阅读的资源。
 */
public class ReadNdAction extends NdAction {

	@Override
	protected int handleInWebView(WebView webView, ActionUrl url,
			NdActionHandler handler) {
		super.handleInWebView(webView, url, handler);
		return 0;
	}

	@Override
	public String getActionName() {
		return "read";
	}

}
