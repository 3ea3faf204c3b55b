/*
 * Search callback that forwards each progress change to its FileBrowser.FileSearchTask by posting
 * the browser's current searchProgress.
 */
package com.tormelin.browser.filebrowser;

class ProgressUpdateListener implements FileSearchCallback {

    final FileBrowser.FileSearchTask mTask;

    ProgressUpdateListener(FileBrowser.FileSearchTask task) {
        this.mTask = task;
    }

    @Override
    public void onProgressChanged() {
        mTask.postProgress(mTask.browser.searchProgress);
    }
}
