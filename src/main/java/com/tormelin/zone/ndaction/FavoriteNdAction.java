/*
 * Handles the "favorite" action by looking up the personal-data entry for the favorite meta type
 * and opening it with MetaDetailHelper. The WebView path skips the base call and goes straight to
 * the viewless path.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;

public class FavoriteNdAction extends NdAction {
	
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		return handleWithoutView(actionUrl, handler, false);
	}
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler handler, boolean hasDialog) {
		MetaDetailHelper.Entry entry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.favorite);
		MetaDetailHelper.toMetaDeatil(getActivity(), entry, null);
		return 0;
	}

	@Override
	public String getActionName() {
		return "favorite";
	}

}
