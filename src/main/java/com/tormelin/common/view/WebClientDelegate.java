/*
 * Hands each intercepted URL to the SuperWebViewClient's listener; its onLoadRedirect result
 * decides whether loading is overridden.
 */
package com.tormelin.common.view;

import android.webkit.WebView;

import com.tormelin.zone.ndaction.NdAction;

/**
 * 对网址拦截进行处理
 *
 */
class WebClientDelegate implements NdAction.UrlOverrideListener{
	final SuperWebViewClient client;
	
	WebClientDelegate(SuperWebViewClient client){
		this.client = client;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		// 把网址给上层监听处理来处理
		return client.getWebClientListener().onLoadRedirect(url);
	}
	
}
