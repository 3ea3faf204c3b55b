/*
 * When the download service binds, writes getService() into the given DownloadGameJsInterface's
 * downloadService field, handing the bound service to that interface.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadServiceConnection;

class DownloadServiceHolder extends DownloadServiceConnection {

    final DownloadGameJsInterface gameInterface;

    DownloadServiceHolder(DownloadGameJsInterface jsInterface) {
        gameInterface = jsInterface;
    }

    @Override
    public void onServiceBound() {
        gameInterface.downloadService = getService();
    }
}
