/*
 * Click handler that forwards every click, whatever the view, to the owning ReplyCommentActivity's
 * handleBackPress.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

	final ReplyCommentActivity activity;
	
	ReplyClickListener(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.handleBackPress();
	}

}
