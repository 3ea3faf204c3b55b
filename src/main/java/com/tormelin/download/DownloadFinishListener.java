/*
 * On completion, a status of 0 hands the download to a background task that settles its file name,
 * while any other status goes to the service's error handling.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;
import com.d.net.transfer.TransferRegistry;

/**
 * 下载完成时调用的回调
 *
 */
class DownloadFinishListener implements TransferHandler.CompleteListener {

    final DownloadManagerService service;

    DownloadFinishListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onComplete(int sessionId, int statusCode) {
        DownloadData data = DownloadManagerService.activeTasks.get(sessionId);
        if (null != data) {
            // 0表示下载正常
            if (statusCode == 0) {
                // 文件改名放到后台线程处理
                new DownloadFinishTask(this, data, sessionId).execute(new String[0]);
            } else {
                service.onDownloadError(data, statusCode, sessionId);
            }
        }
        // The session is released in every case, even with no matching download. The task above is
        // constructed first, so it reads the session's file name before this call.
        TransferRegistry.getInstance().releaseSession(sessionId);
    }

}
