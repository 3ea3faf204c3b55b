/*
 * DownloadClient.fetchIntegerWithHandler uses this as its connection listener. A status of 0
 * becomes onConnected with the session id. Any other status is logged and delivered as
 * onError(status, null). A missing callback turns both branches into no-ops, except for the log
 * line.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class ConnectStatusNotifier implements TransferHandler.CallbackListener {

    final DownloadClient client;

    final DownloadHelper.DownloadCallback<Integer> callback;

    ConnectStatusNotifier(DownloadClient downloadClient, DownloadHelper.DownloadCallback<Integer> callback) {
        this.client = downloadClient;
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
