/*
 * Handles the "about" action. It runs the base WebView handling, then starts AboutActivity from
 * the current activity, and it always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.AboutActivity;

public class AboutNdAction extends NdAction {
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "about";
	}

}
