package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

/**
 * DownloadClient.fetchIntegerWithHandler uses this as its error listener. Only a nonzero error
 * code has any effect: it is reported to the callback, logged with the exception, and then
 * finishTask is called. This class does not call DownloadHelper.removeTask. In that flow,
 * StringCompletionCollector does it on completion.
 */
class SessionErrorNotifier implements TransferHandler.ErrorListener {

    final DownloadClient client;

    final DownloadHelper.DownloadCallback<Integer> callback;

    SessionErrorNotifier(DownloadClient downloadClient, DownloadHelper.DownloadCallback<Integer> callback) {
        this.client = downloadClient;
        this.callback = callback;
    }

    @Override
    public void onError(int id, int errorCode, Exception e) {
        if (errorCode != 0) {
            if (callback != null)
                callback.onError(errorCode, e);
            Logger.info("sessionId = " + id + ", errorCode = " + errorCode);
            Logger.error(e);
            client.finishTask();
        }

    }
}
