/*
 * Handles a session's error event for an HttpDownloader. A nonzero error code is sent to the
 * callback and logged together with the exception. Whatever the code, including 0, the
 * downloader's finishTask runs and DownloadHelper.removeTask is called with the session id.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class SessionErrorHandler implements TransferHandler.ErrorListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<Integer> callback;

    SessionErrorHandler(HttpDownloader downloader, DownloadHelper.DownloadCallback<Integer> callback) {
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
        // This cleanup sits outside the errorCode check, so it also runs when the code is 0.
        manager.finishTask();
        DownloadHelper.removeTask(id);
    }
}
