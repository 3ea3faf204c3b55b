/*
 * Stores the task id that DownloadManager reports for a fetchAndCache download in the loader's
 * taskId, where cancelRequests reads it to stop that download.
 */
package com.tormelin.common.data;

import com.tormelin.download.DownloadHelper;

final class FirstTaskIdListener implements DownloadHelper.ResultCallback2 {
    final NetDataLoader owner;

    FirstTaskIdListener(NetDataLoader netDataLoader) {
        this.owner = netDataLoader;
    }

    @Override
    public void onTaskStarted(int taskId) {
        this.owner.taskId = taskId;
    }
}
