/*
 * Any click on the view this listener is set on calls finish on the held activity, and nothing
 * else happens on that click.
 */
package com.tormelin.common.widget;

import android.view.View;

/**
 * A tap outside the content closes the screen, with its slide-out animation.
 */
class DismissClickListener implements View.OnClickListener {

	final BaseDownUpActivity activity;

	DismissClickListener(BaseDownUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
