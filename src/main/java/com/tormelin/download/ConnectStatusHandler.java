/*
 * Turns a transfer session's connection status into callback events. Status 0 reports onConnected
 * with the session id. Any other status is logged together with the id and then reported as
 * onError, with the status as the code and no exception. A null callback only leaves the logging.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class ConnectStatusHandler implements TransferHandler.CallbackListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<?> callback;

    ConnectStatusHandler(HttpDownloader downloader, DownloadHelper.DownloadCallback<?> callback) {
        this.manager = downloader;
        this.callback = callback;
    }

    @Override
    public void onData(int id, int connectStatus) {
        if (connectStatus == 0) {
            if (callback != null)
                callback.onConnected(id);
        } else {
            Logger.info("sessionId = " + id + ", connectStatus = "
                    + connectStatus);
            if (callback != null)
                callback.onError(connectStatus, null);
        }
    }
}
