/*
 * Load listener for the browser activity's main web view. It shows the loading view on start. On
 * finish it runs post-init, and unless the search web view is showing, it also updates the title,
 * prepares the page and sets needRefresh. It loads redirect targets itself.
 */
package com.tormelin;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.SuperWebViewClient;

class BrowserWebCallback implements SuperWebViewClient.WebClientListener {
	final BaseBrowserActivity activity;

	BrowserWebCallback(BaseBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onUrlRequested() {
	}

	@Override
	public void onLoadStarted() {
		// mainWebView is read here without a null check, so this callback expects the web view to
		// exist already.
		Logger.info("Current Url : " + activity.mainWebView.getUrl());
		activity.showLoadingView();
	}

	@Override
	public void onLoadFinished() {
		BaseBrowserActivity theActivity = activity;
		if (theActivity.mainWebView != null) {
			activity.hideLoadingView();
			activity.onPostInit();

			if (!activity.isSearchWebShowing()) {
				theActivity.updateTitle();

				activity.hideLoadingView();
				// hasPendingLoad marks a load whose back history must be wiped; clearing the flag
				// here and in onLoadError means the history is cleared only once per such load.
				if (activity.hasPendingLoad) {
					activity.mainWebView.clearHistory();
					activity.hasPendingLoad = false;
				}

				activity.onPrepareWebView();
				activity.needRefresh = true;
			}
		}

	}

	@Override
	public void onLoadError() {
		if (activity.hasPendingLoad) {
			activity.mainWebView.clearHistory();
			activity.hasPendingLoad = false;
		}
	}

	@Override
	public boolean onLoadRedirect(String url) {
		// A null or empty redirect URL is ignored; any other URL is loaded straight into the main
		// web view, and false is returned in both cases.
		if (!TextUtils.isEmpty(url) && activity.mainWebView != null) {
			activity.mainWebView.loadUrl(url);
		}

		return false;
	}
}
