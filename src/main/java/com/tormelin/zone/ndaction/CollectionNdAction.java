/*
 * Handles the "collection" action by running only the base WebView handling and returning 0; it
 * starts nothing itself.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class CollectionNdAction extends NdAction {
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		return 0;
	}

	@Override
	public String getActionName() {
		return "collection";
	}

}
