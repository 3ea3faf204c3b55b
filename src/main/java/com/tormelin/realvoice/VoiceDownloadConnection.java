/*
 * When the download manager service binds, stores it on the controller and registers the
 * controller's download listener with it. A RemoteException from registering is logged, and the
 * service reference stays stored.
 */
package com.tormelin.realvoice;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class VoiceDownloadConnection extends com.tormelin.download.DownloadServiceConnection {
    final VoiceBookController controller;

    VoiceDownloadConnection(VoiceBookController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        try {
            controller.downloadService = getService();
            controller.downloadService.setCallback(controller.downloadListener);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
