/*
 * Converts the HTTP status of a session into callback events and logs every status first. A 2xx
 * status goes to onHttpStatus. Any 4xx or 5xx is reported as onError(-9, null). Anything else,
 * such as 100 or 304, is only logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;

class HttpStatusCallback extends DownloadResultListener {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<Integer> callback;

    HttpStatusCallback(HttpDownloader downloader, Context context, String url, DownloadHelper.DownloadCallback<Integer> callback) {
        super(context, url);
        this.manager = downloader;
        this.callback = callback;
    }

    @Override
    public void onCompleted(int id, int httpStatus) {
        Logger.info("sessionId=" + id + ",httpStatus=" + httpStatus);
        if (httpStatus >= 200 && httpStatus < 300) {
            if (callback != null)
                callback.onHttpStatus(httpStatus);
        } else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
            if (callback != null)
                callback.onError(-9, null);
        } else {
            Logger.info("sessionId = " + id + ", httpStatus = " + httpStatus);
        }
    }
}
