/*
 * Implements CreditActivity.WebViewListener with every callback empty, so URL open, title, reload
 * and close events from the credit page are received and ignored while the login callback is held.
 */
package com.tormelin.bookshelf.usergrade;

import android.webkit.WebView;

import com.tormelin.zone.CreditActivity;

class CreditWebViewCallback implements CreditActivity.WebViewListener
{
	final DuibaLoginCallback callback;
	
	CreditWebViewCallback(DuibaLoginCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onUrlOpen(WebView view, String url) {
	}

	@Override
	public void onTitleInfo(WebView view, String url, String viewtitle, String headurl,
			String titlebar) {
	}

	@Override
	public void onUrlReload(WebView view, String url) {
	}

	@Override
	public void onUrlClose(WebView view, String url) {
	}
}
