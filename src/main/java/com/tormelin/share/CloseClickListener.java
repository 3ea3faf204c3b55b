/*
 * Finishes the given ShareUiActivity on click; it serves as the close button on that activity's
 * navigation bar.
 */
package com.tormelin.share;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ShareUiActivity activity;

	CloseClickListener(ShareUiActivity app) {
		this.activity = app;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
