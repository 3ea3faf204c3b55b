/*
 * Builds and handles ndaction:tovoicecartoon links, which open SoundComicActivity with an id and a
 * dstat value. It returns -1 when there is no current activity.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.video.SoundComicActivity;

public class ToVoiceCartoonNdaction extends NdAction {
	
	/**
	 * For example, buildUrl("12") gives "ndaction:tovoicecartoon(id=12&dstat=3010)". The id is
	 * inserted as it is, without encoding.
	 */
	public static String buildUrl(String id){
		return "ndaction:tovoicecartoon(id="+ id + "&dstat=3010)";
	}

	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, netHandler);
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
		if (getActivity() != null) {
			// The text from getUrl is read as a query string. A missing id or dstat reaches start
			// as null.
			Uri itemUri = Uri.parse("http://www.baidu.com?" + actionUrlParser.getUrl());
			String id = itemUri.getQueryParameter("id");
			String dstat = itemUri.getQueryParameter("dstat");
			
			SoundComicActivity.start(getActivity(),id,dstat);
			return 0;
		}
		return -1;
	}

	@Override
	public String getActionName() {
		return "tovoicecartoon";
	}
	
}
