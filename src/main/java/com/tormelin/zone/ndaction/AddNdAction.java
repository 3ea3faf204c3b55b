/*
 * Handles the "add" action by passing the same ActionUrl to a new DynamicNdAction bound to this
 * action's activity. Both the WebView path and the viewless path do this and return that action's
 * result.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class AddNdAction extends NdAction {

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		// A new DynamicNdAction is made on each call, so a message or pending action parsed by one
		// call is never seen by the next.
		NdAction ndAction = new DynamicNdAction();
		ndAction.setActivity(getActivity());
		return ndAction.execute2(webView, actionUrl, null, false);
	}
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean hasDialog) {
		NdAction ndAction = new DynamicNdAction();
		ndAction.setActivity(getActivity());
		return ndAction.runAction(actionUrl);
	};

	@Override
	public String getActionName() {
		return "add";
	}

}
