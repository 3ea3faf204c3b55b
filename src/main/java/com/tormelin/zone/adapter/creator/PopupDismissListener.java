/*
 * Clears focusability on a static popup window when it is dismissed. The constructor used decides
 * which creator field is non-null, and so whether CommentItemCreator2's or CommentItemCreator's
 * popup is changed.
 */
package com.tormelin.zone.adapter.creator;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final CommentItemCreator2 creator;
	final CommentItemCreator commentCreator;
	
	PopupDismissListener(CommentItemCreator2 creator) {
		this.creator = creator;
		this.commentCreator = null;
	}

	PopupDismissListener(CommentItemCreator creator) {
		this.creator = null;
		this.commentCreator = creator;
	}
	@Override
	public void onDismiss() {
		if (creator != null)
			CommentItemCreator2.popupWindow.setFocusable(false);
		else
			CommentItemCreator.popupWindow.setFocusable(false);
	}
}
