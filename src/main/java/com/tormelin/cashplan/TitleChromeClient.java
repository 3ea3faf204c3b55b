/*
 * Copies each page title the WebView reports into CashMissionActivity's navigation bar, and does
 * nothing while that bar is null.
 */
package com.tormelin.cashplan;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient{
	final CashMissionActivity activity;
	TitleChromeClient(CashMissionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (activity.navigationBar != null) {
			activity.navigationBar.setTitle(title);
		}
	}

}
