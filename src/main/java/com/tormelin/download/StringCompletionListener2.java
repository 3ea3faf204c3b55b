package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

/**
 * Completion listener for HttpDownloader. Completion code 0 delivers onSuccess(0, buffered text).
 * Any other code delivers onError(code, null). In both cases the downloader's finishTask runs and
 * DownloadHelper.removeTask drops the session, even when no callback was given.
 */
class StringCompletionListener2 implements TransferHandler.CompleteListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<Integer> callback;

    final StringBuilder buffer;

    StringCompletionListener2(HttpDownloader downloader, DownloadHelper.DownloadCallback<Integer> callback,
                            StringBuilder s) {
        this.manager = downloader;
        this.callback = callback;
        this.buffer = s;
    }

    @Override
    public void onComplete(int id, int errorId) {
        if (callback != null) {
            if (errorId == 0)
                callback.onSuccess(Integer.valueOf(0), buffer.toString());
            else
                callback.onError(errorId, null);
        }
        manager.finishTask();
        DownloadHelper.removeTask(id);
    }
}
