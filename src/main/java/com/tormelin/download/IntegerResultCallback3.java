/*
 * Collects an integer result code and a default URL into a shared ResultMessage, setting the code
 * to -9 on any error.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class IntegerResultCallback3 extends DownloadHelper.DownloadCallback<Integer> {
    final DownloadClient task;
    final DownloadHelper.ResultCallback2 callback;
    final ResultMessage result;

    IntegerResultCallback3(DownloadClient task, DownloadHelper.ResultCallback2 callback, ResultMessage result) {
        this.task = task;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onConnected(int response) {
        super.onConnected(response);
        if (callback != null) {
            // Connect events are reported to the optional callback as progress, not as a
            // connection, with the connect value passed through unchanged.
            callback.onProgress(response);
        }
    }

    @Override
    public void onSuccess(Integer resultCode, String defaultUrl) {
        result.setResultCode(resultCode);
        result.setDefaultUrl(defaultUrl);
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        result.setResultCode(-9);
    }
}
