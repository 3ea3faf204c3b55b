/*
 * Handles a single-item delete dialog. Confirming applies the item through BookShelfOps with the
 * activity's stores and its deleteResource flag; cancelling dismisses the dialog.
 */
package com.tormelin.bookshelf;

import com.tormelin.dialog.ViewDialog;

class DeleteDialogListener implements ViewDialog.Listener {
    final BookShelfActivity activity;
    final BookshelfDb.BookItem item;
    final ViewDialog dialog;

    DeleteDialogListener(BookShelfActivity activity, BookshelfDb.BookItem item,
                         ViewDialog dialog) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void doButton2(int which) {
        BookShelfOps.applyItem(item, activity.favoriteStore, activity.dataSource, activity.deleteResource);
        // When deleteResource is set, the recommendations are reloaded; otherwise the bookshelf is
        // refreshed.
        if (activity.deleteResource) {
            activity.loadRecommend();
        } else {
            activity.refreshBookshelf(true);
        }
    }

    @Override
    public void doButton1(int which) {
        dialog.dismiss();
    }
}
