/*
 * Handles the "autoupgrade" action by asking the user to confirm network use, with an
 * AutoUpGradeCallback bound to this action. The viewless path runs the same code with a null
 * WebView and a null handler.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.ndb.ui.DialogHelper;

public class AutoUpGradeNdAction extends NdAction {

	public AutoUpGradeNdAction() {
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		DialogHelper.confirmNetworkUse(this.getActivity(), new AutoUpGradeCallback(this));
		return 0;
	}

	@Override
	protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean hasDialog) {
		return this.handleInWebView(null, actionUrl, null);
	}

	@Override
	public String getActionName() {
		return "autoupgrade";
	}
}
