package com.tormelin.zone.adapter.creator;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CommentItemCreator creator;

    PopupDismissListener(CommentItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onDismiss() {
        // Runs when the popup closes; relies on the static popupWindow still referring to this
        // popup.
        CommentItemCreator.popupWindow.setFocusable(false);
    }
}
