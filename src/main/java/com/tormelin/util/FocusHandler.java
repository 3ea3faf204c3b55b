/*
 * Handler that makes its view request focus on any message, ignoring the message contents; a null
 * view is skipped.
 */
package com.tormelin.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FocusHandler extends Handler {

	final View view;

	FocusHandler(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (view != null) {
			view.requestFocus();
		}
	}

}
