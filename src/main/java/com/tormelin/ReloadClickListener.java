/*
 * Click handler that reloads the browser activity's main web view and does nothing when that web
 * view has not been created.
 */
package com.tormelin;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final BaseBrowserActivity activity;

	ReloadClickListener(BaseBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mainWebView != null) {
			activity.mainWebView.reload();
		}
	}
}
