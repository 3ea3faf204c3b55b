/*
 * Sets an item's state to NEW when the shelf book filter accepts its file, or NONE otherwise, and
 * saves it while holding the BookshelfDb.dao lock. A file is saved as a new item built from its
 * path and state; other items are saved as they are.
 */
package com.tormelin.bookshelf;

import java.io.File;

final class ShelfItemCheckTask implements Runnable {
    final BookshelfDb.BookItem item;
    final File file;

    ShelfItemCheckTask(BookshelfDb.BookItem item1, File file1) {
        item = item1;
        file = file1;
    }

    @Override
    public void run() {
        synchronized (BookshelfDb.dao) {
            item.state = BookshelfDb.getBookFilter().accept(file) ? BookshelfDb.ItemState.NEW : BookshelfDb.ItemState.NONE;
            if (item.isFile())
                BookshelfDb.dao.save(BookshelfDb.buildItem(item.path, item.state));
            else
                BookshelfDb.dao.save(item);
        }
    }
}
