/*
 * Collects the outcome of an async file download into a ResultMessage shared with a waiting
 * caller. The integer delivered on success becomes the result code, and the key is kept as the
 * default URL. Any error sets the code to -9. Connect events also reach the optional progress
 * callback.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class IntegerResultCallback2 extends DownloadHelper.DownloadCallback<Integer> {

    final DownloadClient client;

    final DownloadHelper.ResultCallback2 progressCallback;

    final ResultMessage result;

    IntegerResultCallback2(DownloadClient downloadClient, DownloadHelper.ResultCallback2 progress, ResultMessage r) {
        this.client = downloadClient;
        this.progressCallback = progress;
        this.result = r;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        if (progressCallback != null)
            progressCallback.onConnected(sessionId);
    }

    @Override
    public void onSuccess(Integer t, String key) {
        // The delivered value is stored as is, so only a success value of 0 counts as success in
        // DownloadClient.downloadFileSync.
        result.setResultCode(t);
        result.setDefaultUrl(key);
    }

    @Override
    public void onError(int code, Exception e) {
        result.setResultCode(-9);
    }
}
