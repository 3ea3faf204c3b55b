/*
 * Collects downloaded text into a caller-owned buffer and sets the shared ResultMessage code to 0
 * on success or -9 on error. A caller waiting on that code can read the buffer after it leaves its
 * pending value.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class TextBodyCallback extends DownloadHelper.DownloadCallback<String> {

    final HttpDownloader manager;

    final DownloadHelper.ResultCallback2 progressCallback;

    final StringBuilder buffer;

    final ResultMessage result;

    TextBodyCallback(HttpDownloader downloader, DownloadHelper.ResultCallback2 progress, StringBuilder s,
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
        // The append comes before setting 0, so the text is in place when the caller sees success.
        buffer.append(t);
        result.setResultCode(0);
    }

    @Override
    public void onError(int code, Exception e) {
        result.setResultCode(-9);
    }
}
