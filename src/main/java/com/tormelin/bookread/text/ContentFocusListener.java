/*
 * Ties the visibility of CommentActivity's smiley container to the focus of the view it listens
 * to.
 */
package com.tormelin.bookread.text;

import android.view.View;

/**
 * Shows the comment input panel while the view has focus and hides it when focus is lost.
 */
class ContentFocusListener implements View.OnFocusChangeListener {
    final CommentActivity activity;

    ContentFocusListener(CommentActivity commentactivity) {
        activity = commentactivity;
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
        // GONE rather than INVISIBLE, so the hidden panel also gives up its space in the layout.
        activity.smileyContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
