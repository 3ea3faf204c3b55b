/*
 * Update callback that refreshes the activity's new-update data and then, if the UI handler
 * exists, sends it message 5.
 */
package com.tormelin.bookshelf;

import com.tormelin.zone.ChapterUpdateManager;

class ReloadListener implements ChapterUpdateManager.UpdateCallback {
    final BookShelfActivity activity;

    ReloadListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdated() {
        activity.refreshNewUpdates();
        if (activity.uiHandler != null) activity.uiHandler.sendEmptyMessage(5);
    }
}
