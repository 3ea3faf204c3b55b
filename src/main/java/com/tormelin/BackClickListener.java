/*
 * Handles the browser's back button: steps back in the WebView's history when possible, otherwise
 * closes the activity.
 */
package com.tormelin;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final SimpleBrowserActivity activity;
	
	BackClickListener(SimpleBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null && activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
		else {
			activity.close();
		}
	}
	
}
