/*
 * Handles the "toallchat" action. It strips the ndaction:chat( wrapper from the raw action, adds
 * the app's base parameters through NetWriter, and opens ShowInfoBrowserActivity on the result.
 * The intent also carries three script strings under the start, pause and destroy callback keys.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

public class ChatAction extends NdAction {

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		String url = "";
		if( actionUrl == null)
			return -1;
		url = actionUrl.getRawAction();
		if( TextUtils.isEmpty(url))
			return -1;
		url = url.trim();
		url = url.replace("ndaction:chat(", "");
		url = url.substring(0, url.length()-1);

		// Tells addBaseParatoUrl whether the URL already contains a '?' before base parameters are
		// added.
		boolean hasParam = url.contains("?");
		url = NetWriter.addBaseParatoUrl(url, hasParam);
		
		Intent thisintent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
		thisintent.putExtra("code_visit_url", url);

		// The callback strings travel as intent extras under the keys start_callback,
		// pause_callback and destroy_callback.
		Bundle bd = new Bundle();
		bd.putString("start_callback", "initChat();");
		bd.putString("pause_callback", "stopGetMessage();");
		bd.putString("destroy_callback", "stopGetMessage();");
		thisintent.putExtras(bd);
		getActivity().startActivity(thisintent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "toallchat";
	}

}
