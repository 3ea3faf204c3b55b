/*
 * Bridges one asynchronous byte download to a caller that waits on a shared ResultMessage. On
 * success it copies the received bytes into the shared response holder and sets the result code to
 * 0. On error it sets the code to -9. Connect events go to the base handler and then to the
 * optional progress callback.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.d.net.transfer.DataListener;

class ByteArrayResultCallback2 extends DownloadHelper.DownloadCallback<DataListener> {

    final DownloadClient client;

    final DownloadHelper.ResultCallback2 progressCallback;

    final DataListener response;

    final ResultMessage result;

    ByteArrayResultCallback2(DownloadClient downloadClient, DownloadHelper.ResultCallback2 progress,
                             DataListener p, ResultMessage r) {
        this.client = downloadClient;
        this.progressCallback = progress;
        this.response = p;
        this.result = r;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        // The progress callback is optional, so a null one just skips the forward.
        if (progressCallback != null)
            progressCallback.onConnected(sessionId);
    }

    @Override
    public void onSuccess(DataListener t, String key) {
        // The bytes are stored before the code is set to 0, so a caller that reads response once
        // the code leaves its pending value finds the data already in place.
        response.setData(t.getData());
        result.setResultCode(0);

    }

    @Override
    public void onError(int code, Exception e) {
        result.setResultCode(-9);
    }
}
