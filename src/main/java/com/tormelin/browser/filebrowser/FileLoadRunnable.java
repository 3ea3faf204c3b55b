/*
 * Lists a folder for FileImageBrowser: it sets the loading flag, stores the listing from
 * fileHelper for the current search mode in mPendingFiles, and then posts 7040 to the browser's
 * handler.
 */
package com.tormelin.browser.filebrowser;

import java.io.File;

class FileLoadRunnable implements Runnable {

    final FileImageBrowser browser;

    final File file;

    FileLoadRunnable(FileImageBrowser browser, File file) {
        this.browser = browser;
        this.file = file;
    }

    @Override
    public void run() {

        browser.mLoading = true;

        browser.mPendingFiles = browser.fileHelper.listFiles(file, 0,
                browser.mSearchMode);

        // A null listing becomes an empty array, so readers of mPendingFiles get zero files rather
        // than null.
        if (browser.mPendingFiles == null) {
            browser.mPendingFiles = new File[0];
        }

        browser.mHandler.sendEmptyMessage(7040);
    }

}
