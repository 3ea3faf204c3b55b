/*
 * Handler that shows the soft keyboard for its view through AppUtil.showKeyboardIfAccepting on any
 * message.
 */
package com.tormelin.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewUpdateHandler extends Handler {

	final View view;
	
	ViewUpdateHandler(View view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		AppUtil.showKeyboardIfAccepting(view);
	}

}
