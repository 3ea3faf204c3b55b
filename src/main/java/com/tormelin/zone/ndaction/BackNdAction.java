/*
 * Handles the "back" action. It steps the WebView back through its history when it can; otherwise
 * it finishes the activity unless AppUtil says this activity is the bookshelf.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.util.AppUtil;

public class BackNdAction extends NdAction {
	
	@Override
	public int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if( AppUtil.isNotBookShelf(this.getActivity()))
				this.getActivity().finish();
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "back";
	}

}
