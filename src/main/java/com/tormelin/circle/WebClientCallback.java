/*
 * Ties web view events to CircleActivity's loading indicator, showing it when a page starts and
 * hiding it when loading finishes. Redirected URLs are loaded into the same web view. Each of
 * these steps does nothing while webView is null.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.SuperWebViewClient;

class WebClientCallback implements SuperWebViewClient.WebClientListener{	
	final CircleActivity activity;
	WebClientCallback(CircleActivity a){
		this.activity = a;
	}

	@Override
	public void onLoadFinished() {
		if(activity.webView!=null){
		    activity.hideLoading();
        }
	}

	@Override
	public void onLoadStarted() {
		if(activity.webView!=null){
			Logger.debug("Current Url : " + activity.webView.getUrl());
		    activity.showLoading();
        }
	}

	@Override
	public void onUrlRequested() {
		
	}

	@Override
	public void onLoadError() {
		
	}
	
	@Override
	public boolean onLoadRedirect(String url) {
		if (!TextUtils.isEmpty(url) && activity.webView!=null) {
			activity.webView.loadUrl(url);
		}
		// Non-empty redirect URLs are loaded here, and false is returned in every case.
		return false;
	}	
}
