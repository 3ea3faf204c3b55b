/*
 * Open callback that saves a record into the reader cache, with mKey and mValue, as soon as
 * opening starts; onOpened does nothing.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.FileOpener;

class ServerSyncTask extends FileOpener.OpenCallback {

    final FileBrowserHelper mHelper;
    final String mKey;
    final String mValue;

    ServerSyncTask(FileBrowserHelper helper, String key, String value) {
        this.mHelper = helper;
        this.mKey = key;
        this.mValue = value;
    }

    public void onOpening() {
        DatabaseManager.getReaderCache().saveRecord(mKey, mValue);
    }

    public void onOpened() {}
}
