/*
 * Forwards a session's transfer error, with its HTTP status, to the service's shared error
 * handling, then logs the exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class DownloadErrorListener implements TransferHandler.ErrorListener {

    final DownloadManagerService service;

    DownloadErrorListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onError(int sessionId, int httpStatus, Exception e) {
        // The lookup may yield null; it is passed on unchanged.
        DownloadData data = DownloadManagerService.activeTasks.get(sessionId);

        service.onDownloadError(data, httpStatus, sessionId);

        Logger.exception(e);
    }
}
