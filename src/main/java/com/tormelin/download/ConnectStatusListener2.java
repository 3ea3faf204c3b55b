/*
 * Maps a session's connection status onto an Integer-typed download callback. Zero means connected
 * and is forwarded as onConnected(id). Every nonzero status is logged and passed to onError with a
 * null exception. When no callback was supplied, only nonzero statuses produce visible effects,
 * through the log.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class ConnectStatusListener2 implements TransferHandler.CallbackListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<Integer> callback;

    ConnectStatusListener2(HttpDownloader downloader, DownloadHelper.DownloadCallback<Integer> callback) {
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
