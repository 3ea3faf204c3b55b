/*
 * Handles the "gethistory" action by opening FavoritesActivity with show_view 0 and a
 * favorites_amount extra taken from the history_amount parameter.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.util.NumberParser;

public class GetHistoryNdAction extends NdAction {
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		int history_amount = 0;
		String paramValue = actionUrl.getParam("history_amount");
		// Only a value that passes isDigits is parsed; "12" gives 12, while "abc" leaves the
		// amount at 0.
		if (NumberParser.isDigits(paramValue)) {
			history_amount = Integer.parseInt(paramValue);
		}
		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		intent.putExtra("favorites_amount", history_amount);

		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "gethistory";
	}

}
