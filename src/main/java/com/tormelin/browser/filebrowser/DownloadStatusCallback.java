/*
 * Connection callback that stores the bound download service in FileImageBrowser.mDownloadInfo;
 * the browser creates a new one on each resume.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.download.DownloadServiceConnection;

class DownloadStatusCallback extends DownloadServiceConnection {

    final FileImageBrowser mBrowser;

    DownloadStatusCallback(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    public void onServiceBound() {
        super.onServiceBound();
        mBrowser.mDownloadInfo = getService();
    }
}
