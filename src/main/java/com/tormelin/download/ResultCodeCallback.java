/*
 * Fills the caller's ResultMessage from a download: success stores the integer result code and the
 * default URL, and any error replaces the code with -9, ignoring the reported error code.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class ResultCodeCallback extends DownloadHelper.DownloadCallback<Integer> {
    final DownloadClient task;
    final ResultMessage result;

    ResultCodeCallback(DownloadClient task, ResultMessage result) {
        this.task = task;
        this.result = result;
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
