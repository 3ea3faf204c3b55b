/*
 * Gathers the text of a synchronous string download into a buffer shared with the caller. It marks
 * the shared ResultMessage 0 on success and -9 on error. Connect events reach the optional
 * progress callback after the base handler.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class StringBodyCallback extends DownloadHelper.DownloadCallback<String> {

    final HttpDownloader manager;

    final DownloadHelper.ResultCallback2 progressCallback;

    final StringBuilder buffer;

    final ResultMessage result;

    StringBodyCallback(HttpDownloader downloader, DownloadHelper.ResultCallback2 progress, StringBuilder s,
            ResultMessage r) {
        this.manager = downloader;
        this.progressCallback = progress;
        this.buffer = s;
        this.result = r;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        if (progressCallback != null)
            progressCallback.onConnected(sessionId);
    }

    @Override
    public void onSuccess(String t, String key) {
        // The text is appended before the code changes, so a caller reading the buffer once the
        // code is 0 sees it. A null t appends the four characters "null", per StringBuilder.
        buffer.append(t);
        result.setResultCode(0);
    }

    @Override
    public void onError(int code, Exception e) {
        result.setResultCode(-9);
    }
}
