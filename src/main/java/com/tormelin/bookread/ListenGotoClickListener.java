package com.tormelin.bookread;

import android.view.View;

/**
 * Goes back to the reader that is reading aloud, which lies under the rest screen.
 */
class ListenGotoClickListener implements View.OnClickListener {
	final EyestrainActivity activity;

	ListenGotoClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
