/*
 * Handler, bound by the no-argument constructor to the looper of the thread that builds it, that
 * finishes the activity on message 2 and passes other messages to the default Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class HastenFinishHandler extends Handler {
	final HastenActivity activity;

	HastenFinishHandler(HastenActivity activity) {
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
