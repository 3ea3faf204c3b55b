/*
 * DownloadClient.fetchIntegerWithHandler uses this as its header listener. Statuses 200 to 299
 * reach onHttpStatus. 4xx and 5xx statuses become onError with code -9 and no exception. Other
 * statuses, for example 302, are only logged with the session id.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;

class HttpStatusListener extends DownloadResultListener {

    final DownloadClient client;

    final DownloadHelper.DownloadCallback<Integer> callback;

    HttpStatusListener(DownloadClient downloadClient, Context context, String url, DownloadHelper.DownloadCallback<Integer> callback) {
        super(context, url);
        this.client = downloadClient;
        this.callback = callback;
    }

    @Override
    public void onCompleted(int id, int httpStatus) {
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
