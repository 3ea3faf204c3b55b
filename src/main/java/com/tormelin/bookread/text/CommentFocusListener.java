package com.tormelin.bookread.text;

import android.view.View;

/**
 * Shows the comment input panel while the view has focus and hides it when focus is lost.
 */
class CommentFocusListener implements View.OnFocusChangeListener {
    final CommentActivity activity;

    CommentFocusListener(CommentActivity commentactivity) {
        activity = commentactivity;
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
        activity.inputPanel.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
