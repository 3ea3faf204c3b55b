/*
 * Logs the server's status message for a session and stores it as the response info of the
 * matching download, if the session is still in activeTasks.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class DownloadMessageListener implements TransferHandler.ResponseListener {

    final DownloadManagerService service;

    DownloadMessageListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onResponse(int sessionId, String statusMessage) {
        Logger.info(statusMessage);

        DownloadData data = DownloadManagerService.activeTasks.get(sessionId);
        if (null != data) {
            data.setResponseInfo(statusMessage);
        }
    }
}
