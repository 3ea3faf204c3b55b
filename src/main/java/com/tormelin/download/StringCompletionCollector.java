/*
 * Ends a transfer for DownloadClient. It logs the completion code. When the code is 0, the
 * callback gets onSuccess(0, all buffered text); otherwise it gets onError(code, null). Then the
 * client's task is finished and the session is removed through DownloadHelper.removeTask.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class StringCompletionCollector implements TransferHandler.CompleteListener {

    final DownloadClient client;

    final DownloadHelper.DownloadCallback<Integer> callback;

    final StringBuilder buffer;

    StringCompletionCollector(DownloadClient downloadClient, DownloadHelper.DownloadCallback<Integer> callback,
                              StringBuilder s) {
        this.client = downloadClient;
        this.callback = callback;
        this.buffer = s;
    }

    @Override
    public void onComplete(int id, int errorId) {
        Logger.info("sessionId = " + id + ", errorCode = "
                + errorId);
        if (callback != null) {
            if (errorId == 0)
                callback.onSuccess(Integer.valueOf(0), buffer.toString());
            else
                callback.onError(errorId, null);
        }
        // This cleanup runs even without a callback and whatever the completion code is.
        client.finishTask();
        DownloadHelper.removeTask(id);
    }
}
