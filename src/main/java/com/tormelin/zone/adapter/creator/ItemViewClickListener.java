/*
 * Forwards a click on a child view to its comment row: the view's tag must be a
 * CommentItemCreator2.CommentHolder, whose itemView then gets performClick.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class ItemViewClickListener implements View.OnClickListener {
	final CommentItemCreator2 creator;
	
	ItemViewClickListener(CommentItemCreator2 creator) {
		this.creator = creator;
	}

	@Override
	public void onClick(View v) {
		((CommentItemCreator2.CommentHolder) v.getTag()).itemView.performClick();
	}
}
