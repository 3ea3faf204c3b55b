/*
 * Base for the header callbacks of a transfer. When a request's status arrives, the response
 * cookies for url are stored through DownloadHelper first, and only then does the subclass's
 * onCompleted get the session and status.
 */
package com.tormelin.download;

import android.content.Context;

import com.d.net.transfer.TransferHandler;

/**
 * Base of the listeners that learn a request's HTTP status: the cookies the response set are kept
 * for the url before the status is handed on.
 */
abstract class DownloadResultListener implements TransferHandler.HeaderListener {
    final Context context;
    final String url;

    DownloadResultListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** The response to the request of this session came with this HTTP status. */
    public abstract void onCompleted(int sessionId, int httpStatus);

    @Override
    public void onHeaders(int sessionId, int httpStatus) {
        // Cookies are synced before onCompleted, so code run from onCompleted already finds them
        // stored for url.
        DownloadHelper.syncCookiesFromResponse(context, url, sessionId);
        onCompleted(sessionId, httpStatus);
    }
}
