/*
 * Links SearchProgress to FileScanTask: each change republishes browser.mLoadTask through the
 * task's notifyProgress.
 */
package com.tormelin.browser.filebrowser;

class ProgressNotifier implements FileSearchCallback {

    final FileScanTask task;

    ProgressNotifier(FileScanTask task) {
        this.task = task;
    }

    @Override
    public void onProgressChanged() {

        task.notifyProgress(task.browser.mLoadTask);

    }

}
