/*
 * Opens a page in ShowInfoBrowserActivity from ndaction:toinpayweb(flag,url). An empty flag adds
 * base parameters through NetWriter. A non-empty flag appends the signed-in user's id, nick, head
 * image and device info, plus an MD5 sign. Without a session the URL is left unchanged.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class ToInPaywebAction extends NdAction {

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
		if (TextUtils.isEmpty(action)) {
			return -1;
		}

		action = action.trim().replace("ndaction:toinpayweb(", "");
		action = action.substring(0, action.length() - 1);
		String isDirectLink = "";
		String url = action;
		String[] split = action.split(",");
		if (split != null && split.length > 0) {
			isDirectLink = split[0].trim();
			if (split.length > 1) {
				url = split[1].trim();
			}
		}

		boolean hasParams = url.contains("?");
		if (TextUtils.isEmpty(isDirectLink)) {
			url = NetWriter.addBaseParatoUrl(url,hasParams);
		} else {
			UserInfo2 user = UserSessionManager.getCurrentSession();
			if (null != user) {
				// The joiner depends on whether a query already exists: "?" starts one and "&"
				// extends it.
				if (hasParams)
					url += "&";
				else
					url += "?";
				url += "uid=" + user.getUserId() + "&nick=" + user.getNickName()	+ "&headurl=" + user.getUserHeadImg() + "&ts="	+ ApplicationInit.deviceInfo;
				// The sign is taken over the same four values, in the same order as in the URL,
				// joined without separators.
				String all = user.getUserId() + user.getNickName() + user.getUserHeadImg() + ApplicationInit.deviceInfo;
				url += "&sign=" + NetWriter.getMd5String(all);
			}
		}
		
		Intent intent = new Intent(getActivity(),ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url",url);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "toinpayweb";
	}
}
