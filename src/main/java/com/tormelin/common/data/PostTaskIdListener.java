/*
 * Records the task id that the POST client reports in the loader's taskId, so cancelRequests can
 * stop that download.
 */
package com.tormelin.common.data;

import com.tormelin.download.DownloadHelper;

final class PostTaskIdListener implements DownloadHelper.ResultCallback2 {
    final NetDataLoader owner;

    PostTaskIdListener(NetDataLoader netDataLoader) {
        this.owner = netDataLoader;
    }

    @Override
    public void onTaskStarted(int taskId) {
        this.owner.taskId = taskId;
    }
}
