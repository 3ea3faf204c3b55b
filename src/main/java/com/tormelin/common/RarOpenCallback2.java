/*
 * Callback used when reopening a recent RAR chapter: as opening starts it refreshes the history
 * read time for the archive path and chapter name, and it does nothing once the chapter is opened.
 */
package com.tormelin.common;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.FileOpener;

class RarOpenCallback2 extends FileOpener.OpenCallback {
    private final RecentHistoryOpener this$0;
    final String path;
    final String chapterName;

    RarOpenCallback2(RecentHistoryOpener owner, String filePath, String chapter) {
        super();
        path = filePath;
        this.this$0 = owner;
        chapterName = chapter;
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onOpening() {
        DatabaseManager.getReaderCache().updateReadTime(path, chapterName);
    }
}
