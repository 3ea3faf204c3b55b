/*
 * Holds the rest activity passed at construction and finishes it on any click of the view this
 * listener is set on.
 */
package com.tormelin.bookread;

import android.view.View;

/**
 * Tapping the rest screen ends it.
 */
class EyeLayoutClickListener implements View.OnClickListener {
	final EyestrainActivity activity;

	EyeLayoutClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
