/*
 * Chrome client for the browser activity's web views that shows JavaScript alert() messages as a
 * short toast instead of a native dialog.
 */
package com.tormelin;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormelin.common.ToastUtils;

class BrowserChromeClient extends WebChromeClient {
	final BaseBrowserActivity activity;

	BrowserChromeClient(BaseBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		ToastUtils.showShort(message);
		// Confirming the result and returning true tells WebView the alert is handled, so the page
		// script continues and no system dialog is shown.
		result.confirm();
		return true;
	}
}
