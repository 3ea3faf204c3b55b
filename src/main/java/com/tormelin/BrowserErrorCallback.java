/*
 * Load listener for the search web view. When a load starts it shows the loading view, hides the
 * main web view and shows the search one. When a page other than about:blank finishes, it updates
 * the title, hides the loading view and prepares the web view.
 */
package com.tormelin;

import android.view.View;

import com.tormelin.common.view.SuperWebViewClient;

class BrowserErrorCallback implements SuperWebViewClient.WebClientListener {
	final BaseBrowserActivity activity;

	BrowserErrorCallback(BaseBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onUrlRequested() {
	}

	@Override
	public void onLoadStarted() {
		activity.showLoadingView();
		if (activity.mainWebView != null) {
			activity.mainWebView.setVisibility(View.GONE);
		}
		if (activity.searchWebView != null) {
			activity.searchWebView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFinished() {
		if (activity.searchWebView != null) {
			String str = activity.searchWebView.getUrl();
			// A finish for about:blank leaves the loading view and the title unchanged.
			if (!"about:blank".equals(str)) {
				activity.updateTitle();
				activity.hideLoadingView();
				activity.onPrepareWebView();
			}
		}
	}

	@Override
	public void onLoadError() {
		// On error only the main web view is hidden; the loading view is left in its current
		// state.
		if (activity.mainWebView != null) {
			activity.mainWebView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLoadRedirect(String url) {
		return false;
	}
}
