package com.tormelin.zone.adapter.creator;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final CommentItemCreator2 creator;
	
	PopupDismissListener(CommentItemCreator2 creator) {
		this.creator = creator;
	}
	@Override
	public void onDismiss() {
		// Dropping focus on dismiss stops the shared popup from keeping focus the next time it is
		// shown.
		CommentItemCreator2.popupWindow.setFocusable(false);
	}
}
