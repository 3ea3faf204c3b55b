/*
 * Finishes the hosting DownloadGameActivity when the navigation bar's close button is clicked.
 */
package com.tormelin.game;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final DownloadGameActivity activity;

	CloseClickListener(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
