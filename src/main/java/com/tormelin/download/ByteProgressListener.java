/*
 * Relays byte counts from the transfer layer for a session to its download: the counts are stored
 * as strings on the DownloadData found in the shared activeTasks map, then pushed to the service
 * callback if one is set.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class ByteProgressListener implements TransferHandler.ProgressListener {

    final DownloadManagerService service;

    ByteProgressListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onProgress(int sessionId, long done, long total) {
        // Sessions that are not in activeTasks are ignored.
        DownloadData data = DownloadManagerService.activeTasks.get(sessionId);
        if (null != data) {
            data.setDownloadedSize(Long.toString(done));
            data.setTotalSize(Long.toString(total));
            if (null != service.callback) {
                try {
                    // A failing callback is only logged, so the stored sizes stay updated.
                    service.callback.updateBytes(data.getType(), data.getId(),
                            done, total);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }
    }
}
