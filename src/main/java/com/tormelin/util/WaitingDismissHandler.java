/*
 * Handler that dismisses its WaitingDialog on any message; runInBackground creates one per dialog.
 */
package com.tormelin.util;

import android.os.Handler;
import android.os.Message;

class WaitingDismissHandler extends Handler {

	final WaitingDialog dialog;
	
	WaitingDismissHandler(WaitingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		dialog.dismiss();
	}
	
}
