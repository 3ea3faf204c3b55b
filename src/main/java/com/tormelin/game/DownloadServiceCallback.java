/*
 * Connection object for the download service. When the service connects, it stores the service in
 * the activity and registers the activity's download callback with it.
 */
package com.tormelin.game;

import android.os.RemoteException;

import com.tormelin.download.DownloadServiceConnection;

class DownloadServiceCallback extends DownloadServiceConnection {
	final DownloadGameActivity activity;

	DownloadServiceCallback(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceBound() {
		super.onServiceBound();
		try {
			activity.downloadService = getService();
			// Must follow the assignment above, because the callback is set on the service that
			// was just stored.
			activity.downloadService.setCallback(activity.downloadCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
