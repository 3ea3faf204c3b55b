/*
 * Handler that shows the activity's smiley panel for every message it receives, whatever its what.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class SmileyShowHandler extends Handler{

	final ReplyCommentActivity activity;
	
	SmileyShowHandler(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.smileyView.setShow(true);
	}

}
