package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

/**
 * Once the download service is bound, the new-download panel listens to it and hands it the
 * download the panel was opened for.
 */
class DownloadClientConnector extends DownloadServiceConnection {
	final NewDownloadPanel panel;

	DownloadClientConnector(NewDownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onServiceBound() {
		try {
			panel.downloadBinder = getService();
			panel.downloadBinder.registerCallback(panel.callback);
			panel.downloadBinder.addDownload(panel.downloadData);
		} catch (RemoteException e) {
			Logger.e(e);
		}
	}
}
