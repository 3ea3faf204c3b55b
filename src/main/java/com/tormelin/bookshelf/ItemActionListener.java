/*
 * Edit-panel callbacks routed to the activity and BookShelfOps. Moves are stored, renames go to
 * renameItem, and opening a folder schedules a delayed load. Selecting a book opens it, creating a
 * folder refreshes the shelf, and confirming starts a DeleteBooksTask with loading locked.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ItemActionListener implements BookShelfEditPanel.EditPanelListener {
    final BookShelfActivity activity;

    ItemActionListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditPanelShown(View target) {
    }

    @Override
    public void onBookMoved(BookshelfDb.BookItem item, int targetIndex) {
        // Targets of 7 or more are ignored. A non-negative target sets progress to 2 and a
        // negative one to 0; for example, 3 gives progress 2 and -1 gives 0, with position set to
        // the target either way.
        if (targetIndex < 7) {
            BookshelfDb.markNone(item.path);
            item.progress = targetIndex > -1 ? 2 : 0;
            item.position = targetIndex;

            BookShelfOps.updateBookPosition(item.path, targetIndex, activity.bookStore);
        }
    }

    @Override
    public boolean onRenameConfirm(View target, String name) {
        return activity.renameItem(target, name);
    }

    @Override
    public void onFolderOpened(String folderId) {
        // The path load runs 300 ms later on the looper of the thread that calls this, through a
        // new DelayedSearchHandler.
        new DelayedSearchHandler(this, folderId).sendEmptyMessageDelayed(0, 300L);
    }

    @Override
    public void onBookSelected(BookshelfDb.BookItem item) {
        if (item != null)
            BookShelfOps.openBook(item.toFile(), activity.favoriteStore, activity.dataSource);
    }

    @Override
    public void onFolderCreated(String folderPath) {
        activity.refreshBookshelf(true);
    }

    @Override
    public void onConfirm(String folderPath) {
        // moves the chosen books into the folder
        activity.isLoadingLocked = true;
        // The lock flag is raised before execute, so it is already set when the task starts.
        new DeleteBooksTask(activity, folderPath).execute(new Void[0]);
    }
}
