/*
 * Decides where each link in the simple browser goes, and puts the loaded page's title on the
 * activity's navigation bar.
 */
package com.tormelin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.zone.ndaction.NdActionRouter;

/**
 * 简易浏览器的网页客户端：网页地址在本页打开，应用内动作交给路由，其他协议交给系统
 */
class ThemeConfig extends WebViewClient {
	final SimpleBrowserActivity activity;

	ThemeConfig(SimpleBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load http and https pages itself; a null url takes the
		// same path.
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		if (url.startsWith("ndaction:")) {
			NdActionRouter.create(activity).navigate(view, url, null, null, false);
			return true;
		}
		// Other schemes go to the system. If starting the activity throws, for instance when no
		// app handles the scheme, the link is dropped, and true still keeps the WebView from
		// loading it.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The title is set only when the bar exists and the page has a title.
		if (activity.navigationBar != null && view.getTitle() != null) {
			activity.navigationBar.setTitle(view.getTitle());
		}
	}
}
