/*
 * Runs the base web-view handling and returns -1, the value other actions here give when they
 * reject a request.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class PasswordNdAction extends NdAction {
	
	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);
		
		return -1;
	}

	@Override
	public String getActionName() {
		return "password";
	}
}
