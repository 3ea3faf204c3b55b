/*
 * Forwards a session's progress value to the service callback for the matching download; nothing
 * happens without a callback or a registered session.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class PercentProgressListener implements TransferHandler.StartListener {

    final DownloadManagerService service;

    PercentProgressListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onStart(int sessionId, int pro) {
        if (null != service.callback) {
            DownloadData data = DownloadManagerService.activeTasks.get(sessionId);
            if (null != data) {
                try {
                    // Values above 1000 are capped, so 1250 is sent as 1000; lower values,
                    // negatives included, pass unchanged.
                    if(pro > 1000) {
                        pro = 1000;
                    }
                    service.callback.updateProgress(data.getType(),
                            data.getId(), pro);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }
    }
}
