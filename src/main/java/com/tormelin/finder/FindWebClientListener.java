/*
 * Connects generic web client load events to FindActivity. A load start logs the current URL and
 * shows the loading overlay, and a finished load hides it. Redirects are loaded straight into the
 * activity's web view. Every action is skipped while the activity's webView is still null.
 */
package com.tormelin.finder;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.SuperWebViewClient;

class FindWebClientListener implements SuperWebViewClient.WebClientListener {

	FindWebClientListener(FindActivity findActivity) {
		this.outerActivity = findActivity;
	}

	final FindActivity outerActivity;

	@Override
	public void onLoadStarted() {
		if (outerActivity.webView != null) {
			Logger.debug("Current Url : " + outerActivity.webView.getUrl());
			outerActivity.showLoading();
		}
	}

	@Override
	public void onLoadFinished() {
		if (outerActivity.webView != null) {
			outerActivity.hideLoading();
		}
	}

	@Override
	public void onLoadError() {
	}

	@Override
	public boolean onLoadRedirect(String url) {
		// A redirect with an empty URL is ignored; the method returns false in all cases, whether
		// or not it started a load.
		if (!TextUtils.isEmpty(url) && outerActivity.webView != null) {
			outerActivity.webView.loadUrl(url);
		}
		return false;
	}

	@Override
	public void onUrlRequested() {
		if (outerActivity.webView != null) {
			try {
				// Any Throwable from reading the URL is logged instead of propagating out of the
				// URL-request callback.
				Logger.debug("Current Url :+ shouldOverrideUrlLoading " + outerActivity.webView.getUrl());
			} catch (Throwable e) {
				Logger.error(e);
			}
		}

	}
}
