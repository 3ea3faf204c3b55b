/*
 * Handler that hides the soft keyboard for its view through AppUtil on any message.
 */
package com.tormelin.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewRefreshHandler extends Handler {

	final View view;

	ViewRefreshHandler(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		AppUtil.hideKeyboard(view);
	}

}
