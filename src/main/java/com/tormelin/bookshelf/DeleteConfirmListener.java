/*
 * Listener for a delete confirmation dialog. The second button passes the activity's pending
 * delete items to findFirstFile, and the first button does nothing.
 */
package com.tormelin.bookshelf;

import com.tormelin.dialog.ViewDialog;

class DeleteConfirmListener implements ViewDialog.Listener {
    final BookShelfActivity activity;

    DeleteConfirmListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton2(int which) {
        activity.findFirstFile(activity.getDelItems());
    }

    @Override
    public void doButton1(int which) {
    }
}
