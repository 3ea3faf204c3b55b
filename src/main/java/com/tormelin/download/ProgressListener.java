/*
 * Start listener that forwards the content length reported when a transfer begins to the
 * callback's onContentLength. The session id is not passed on, and a null callback skips the call.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class ProgressListener implements TransferHandler.StartListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<Integer> callback;

    ProgressListener(HttpDownloader downloader, DownloadHelper.DownloadCallback<Integer> callback) {
        this.manager = downloader;
        this.callback = callback;
    }

    @Override
    public void onStart(int id, int length) {
        if (callback != null)
            callback.onContentLength(length);
    }
}
