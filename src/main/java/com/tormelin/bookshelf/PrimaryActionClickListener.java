/*
 * Click handler for the shelf's back-style action. It hides an open popup menu first, then, if the
 * hasDelegateFlags check passes, leaves the innermost active state in priority order: edit mode,
 * then search mode, then a non-root folder.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.util.AppUtil;

class PrimaryActionClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    PrimaryActionClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupMenu.isShowing())
            activity.popupMenu.hide();
        if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            // When this test fails, the else branch clears returnFromSearch, hides the soft input
            // and the search panel, and moves focus away.
            if (activity.searchPanelShown && !activity.isSearchVisible()) {
                if (activity.isEditMode) {
                    activity.exitEditMode();
                } else if (activity.isSearchMode) {
                    // Search mode is left by clearing the keyword and panel, updating the sync
                    // panel and title, and sending message 1 to uiHandler.
                    activity.searchKeyword = "";
                    activity.hideSearchPanel();
                    activity.updateSyncPanel();
                    activity.uiHandler
                            .sendEmptyMessage(1);
                    activity.setSearchMode(false);
                    activity.updateTitle();
                } else if (!activity.isRootFolder) {
                    activity.slideHandler.sendMessage(activity.slideHandler
                            .obtainMessage(1));
                }
            } else {
                activity.returnFromSearch = false;
                AppUtil.hideSoftInput(activity.shelfContext);
                activity.hideSearchPanel();
                activity.requestFocusHide();
            }
        }
    }
}
