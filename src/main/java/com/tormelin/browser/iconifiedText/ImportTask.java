/*
 * Passes the selected paths to BookshelfDb.markNewPaths on a worker thread, then clears the
 * selection, refreshes the browser's bookshelf data and calls runOnUiThreadWithIndex(1); with
 * nothing selected it does nothing.
 */
package com.tormelin.browser.iconifiedText;

import com.tormelin.bookshelf.BookshelfDb;

class ImportTask implements Runnable {

    final BookImportAdapter owner;

    ImportTask(BookImportAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        if (owner.selectedPaths.size() > 0) {
            // Save all data to database.
            BookshelfDb.markNewPaths(owner.selectedPaths);

            // Update store shelves
            owner.selectedPaths.clear();
            owner.browser.refreshBookshelfs();
            owner.browser.runOnUiThreadWithIndex(1);
        }
    }

}
