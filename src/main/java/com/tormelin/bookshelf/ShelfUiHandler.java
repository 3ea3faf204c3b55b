/*
 * Maps message codes 0 to 7 to refresh sequences on the bookshelf activity, so other code can
 * request list, grid, reload, layout, edit-mode or search refreshes by sending a code; unknown
 * codes go to the base Handler.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfUiHandler extends Handler {
    final BookShelfActivity activity;

    ShelfUiHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.listLayout.refreshList();
                activity.refreshGrid();
                activity.refreshVisibleList();
                break;
            case 1:
                activity.reloadBooks();
                activity.refreshGrid();
                activity.updateSyncPanel();
                break;
            case 2:
                activity.refreshGrid();
                break;
            case 3:
                // The current list offset is kept for restoring after the reload only when visible
                // items exist; otherwise the pending scroll resets to 0.
                activity.pendingScroll = activity.visibleItems != null ? activity.listOffset : 0;
                activity.reloadBooks();
                break;
            case 4:
                activity.refreshBookshelf(false);
                break;
            case 5:
                activity.markLayoutsDirty();
                break;
            case 6:
                activity.exitEditMode();
                break;
            case 7:
                if (activity.pagerAdapter != null) {
                    // Outside edit and search mode, and only when fileBrowserAd is set, the whole
                    // shelf is refreshed with whether settings changed; in search mode only the
                    // grid is redrawn.
                    if (!activity.isEditMode && !activity.isSearchMode && activity.fileBrowserAd != null) {
                        activity.refreshBookshelf(activity.settingsChanged());
                    } else if (activity.isSearchMode) {
                        activity.refreshGrid();
                    }
                }
                // In list mode the search header is updated and the list jumps back to its first
                // row.
                if (activity.listAdapter != null && activity.isListModeOn()) {
                    activity.updateSearchResultHeader();
                    activity.listLayout.getListView().setSelection(0);
                }
                // Settings are saved for code 7 even when neither adapter exists.
                activity.saveSettings();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
