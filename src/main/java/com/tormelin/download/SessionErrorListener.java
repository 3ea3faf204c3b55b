package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

/**
 * Same error handling as SessionErrorHandler, but it accepts a callback of any result type. A
 * nonzero code is reported and logged with its exception. The downloader is then told to finish
 * the task and the session is removed through DownloadHelper.removeTask, for every code.
 */
class SessionErrorListener implements TransferHandler.ErrorListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<?> callback;

    SessionErrorListener(HttpDownloader downloader, DownloadHelper.DownloadCallback<?> callback) {
        this.manager = downloader;
        this.callback = callback;
    }

    @Override
    public void onError(int id, int errorCode, Exception e) {
        if (errorCode != 0) {
            if (callback != null)
                callback.onError(errorCode, e);
            Logger.info("sessionId = " + id + ", errorCode = " + errorCode);
            Logger.error(e);
        }
        manager.finishTask();
        DownloadHelper.removeTask(id);
    }
}
