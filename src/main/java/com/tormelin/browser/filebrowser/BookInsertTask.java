/*
 * Runnable that adds a file to the bookshelf database by its absolute path, skipping names that
 * FileBrowserHelper.isPdf accepts, and logs any failure rather than letting it escape the thread
 * that runs it.
 */
package com.tormelin.browser.filebrowser;

import android.util.Log;

import com.tormelin.bookshelf.BookshelfDb;

import java.io.File;

class BookInsertTask implements Runnable {

    final FileBrowserHelper mHelper;
    final File mFile;

    BookInsertTask(FileBrowserHelper helper, File file) {
        this.mHelper = helper;
        this.mFile = file;
    }

    public void run() {
        try {
            if (!FileBrowserHelper.isPdf(mFile.getName().toLowerCase())) {
                BookshelfDb.openBook(mFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(FileBrowserHelper.TAG, "Insert book error : " + e.getMessage());
        }
    }

}
