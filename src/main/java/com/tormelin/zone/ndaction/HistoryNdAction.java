/*
 * Handles the "history" action by opening FavoritesActivity with show_view 0. GetHistoryNdAction
 * uses the same value but also passes a favorites_amount extra.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

public class HistoryNdAction extends NdAction {
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "history";
	}

}
