/*
 * Real-name check callback used by ReplySubmitClickListener: a passed check submits the comment
 * through the listener's activity, and a failed one does nothing.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.RealNameChecker;

class ReplyLoginCallback implements RealNameChecker.RealNameCallback {

	final ReplySubmitClickListener owner;
	
	ReplyLoginCallback(ReplySubmitClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onPassed() {
		owner.activity.submitComment();
	}

	@Override
	public void onFailed() {
		
	}

}
