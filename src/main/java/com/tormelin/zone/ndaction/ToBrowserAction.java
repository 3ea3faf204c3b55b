/*
 * Opens the address from an ndaction:tobrowser(...) action in an external viewer with an
 * ACTION_VIEW intent. An optional leading type number chooses whether the address is signed first.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlHelper;

public class ToBrowserAction extends NdAction {

	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, null);
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
		super.handleInWebView(webView, actionUrlParser, netHandler);
		if (actionUrlParser == null) {
			return -1;
		}

		String action = actionUrlParser.getRawAction();
		if(TextUtils.isEmpty(action)) {
			return -1;
		}
		int type = 0;
		action = action.trim().replace("ndaction:tobrowser(", "");
		action = action.substring(0, action.length() - 1);
		int commaIndex = action.indexOf(',');
		if (commaIndex > 0) {
			type = Integer.parseInt(action.substring(0, commaIndex));
			action = action.substring(commaIndex+1);
			action = UrlHelper.trimQuotes(action);
		}
		if (type == 1) {
			action = UrlHelper.signUrl(action);
		}
		if (action.startsWith("www.")) {
			action = "http://" + action;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(action);
		intent.setData(content_url);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "tobrowser";
	}
}
