package com.tormelin.bookread;

import android.view.View;

/**
 * The listen panel as a whole leads back to the reader that is reading aloud.
 */
class ListenPanelClickListener implements View.OnClickListener {
	final EyestrainActivity activity;

	ListenPanelClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
