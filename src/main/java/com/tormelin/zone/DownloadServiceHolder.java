package com.tormelin.zone;

import com.tormelin.download.DownloadServiceConnection;

class DownloadServiceHolder extends DownloadServiceConnection {

    final DownloadGameJsInterface gameInterface;

    DownloadServiceHolder(DownloadGameJsInterface paramDownloadGameJsInterface) {
        gameInterface = paramDownloadGameJsInterface;
    }

    @Override
    public void onServiceBound() {
        gameInterface.downloadService = getService();
    }
}
