/*
 * Handles the "bookmark" action by opening FavoritesActivity with the show_view extra set to 1.
 * HistoryNdAction opens the same activity with 0, so that extra is the only difference between the
 * two.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

public class BookMarkNdAction extends NdAction {
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		 Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		 intent.putExtra("show_view", 1);
         getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "bookmark";
	}

}
