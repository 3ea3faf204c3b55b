/*
 * Clears the window's force-not-fullscreen flag once StatusBarTrustee's delayed message 1020
 * arrives; other message codes do nothing.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

class FullscreenRestoreHandler extends Handler {
	final StatusBarTrustee trustee;

	FullscreenRestoreHandler(StatusBarTrustee trustee) {
		this.trustee = trustee;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// same value as the delayed clear message sent by StatusBarTrustee
		case 1020:
			// The activity is read from the trustee when the message runs, not when it was sent.
			trustee.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			break;
		}
	}
}
