/*
 * Handler that finishes the reply activity when it receives what 2; every other message gets the
 * default Handler behaviour.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReplyFinishHandler extends Handler{
	
	final ReplyCommentActivity activity;
	
	ReplyFinishHandler(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.finish();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

}
