/*
 * Connects web page load events to CashMissionActivity: starting a load logs the URL and shows its
 * progress indicator, finishing hides it, and redirects are loaded in the same WebView.
 */
package com.tormelin.cashplan;

import android.text.TextUtils;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.view.SuperWebViewClient;

class WebCallback implements SuperWebViewClient.WebClientListener {
	final CashMissionActivity activity;
	WebCallback(CashMissionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadFinished() {
		if (activity.viewHolder.webView != null) {
			activity.hideProgress();
		}
	}

	@Override
	public void onLoadStarted() {
		if (activity.viewHolder.webView != null) {
			LogUtil.log("Current Url : " + activity.viewHolder.webView.getUrl());
			activity.showProgress();
		}
	}

	@Override
	public void onLoadError() {

	}

	@Override
	public void onUrlRequested() {

	}

	@Override
	public boolean onLoadRedirect(String url) {
		// An empty redirect URL is not loaded; in every case false is returned after any load.
		if (TextUtils.isEmpty(url))
			return false;
		if (activity.viewHolder.webView != null)
			activity.viewHolder.webView.loadUrl(url);
		return false;
	}
}
