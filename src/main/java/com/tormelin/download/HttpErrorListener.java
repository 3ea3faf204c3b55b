/*
 * Reports any 4xx or 5xx HTTP status of a session to the service's error handling, always with
 * code 5 rather than the status itself.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class HttpErrorListener implements TransferHandler.HeaderListener {

    final DownloadManagerService service;

    HttpErrorListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onHeaders(int sessionId, int httpStatus) {
        Logger.error("sessionId" + sessionId + ", httpStatus=" + httpStatus);
        // Integer division picks the class: 404 gives 4 and 503 gives 5, while 302 gives 3 and is
        // only logged.
        if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {

            DownloadData data = DownloadManagerService.activeTasks.get(sessionId);

            service.onDownloadError(data, 5, sessionId);
        }
    }
}
