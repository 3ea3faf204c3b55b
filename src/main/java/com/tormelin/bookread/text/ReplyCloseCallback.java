/*
 * Real-name check callback that closes the reply activity when the check fails and does nothing
 * when it passes.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.RealNameChecker;

class ReplyCloseCallback implements RealNameChecker.RealNameCallback {

	final ReplyCommentActivity activity;
	
	ReplyCloseCallback(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPassed() {
		
	}

	@Override
	public void onFailed() {
		activity.finish();
	}

}
