/*
 * Fills a shelf item from the book info that WebBookCache reads at its path: source, metadata,
 * last-read time, and type 0. It then records the category in nameCache and saves the item. When
 * no info is found, the item is still cached and saved unchanged, so its existing category,
 * possibly null, is stored.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;

final class ShelfItemLoadTask implements Runnable {
    final BookshelfDb.BookItem item;

    ShelfItemLoadTask(BookshelfDb.BookItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        BookFileInfo info = WebBookCache.readBookInfo(item.path);
        if (info != null) {
            item.source = BookShelfOps.resolveSource(item.path);
            item.category = info.getCategory();
            item.author = info.getAuthor();
            item.fileName = info.getFileName();
            item.coverUrl = info.getCoverUrl();
            item.summary = info.getSummary();
            item.fileFlag = Integer.valueOf(info.getFileFlag());
            item.intro = info.getIntro();
            item.lastReadTime = info.getLastReadTime();
            item.chapterCount = info.getChapterCount();
            item.type = 0;
        }
        BookshelfDb.nameCache.put(item.path, item.category);
        BookshelfDb.dao.save(item);
    }
}
