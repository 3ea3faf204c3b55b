/*
 * Accepts the paysmssend action without work of its own. The view-less path runs base view-less
 * handling, then the web-view path with a null view and handler, which runs base handling and
 * returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class PaySmsSendNdAction extends NdAction {
	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);

		return 0;
	}

	@Override
	protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean bsWebView) {
		super.handleWithoutView(actionUrl, handler, bsWebView);

		return handleInWebView(null, actionUrl, null);
	}

	@Override
	public String getActionName() {
		return "paysmssend";
	}

	private String normalizeText(String text) {
		if (text == null) {
			return "";
		}

		return text;
	}

}
