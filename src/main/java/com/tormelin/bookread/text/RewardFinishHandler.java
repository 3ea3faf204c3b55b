/*
 * Handler, bound to the looper of the thread that creates it, that finishes the activity on
 * message 2 and passes any other message to the default Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RewardFinishHandler extends Handler {
	final ReWardActivity activity;

	RewardFinishHandler(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 2:// finish
			activity.finish();
			break;
		default:
			super.handleMessage(msg);
		}
	}

}
