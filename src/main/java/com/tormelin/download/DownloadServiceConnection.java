package com.tormelin.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.util.Logger;

/**
 * Keeps the interface of the bound download service. Subclasses override onServiceBound to act
 * once it is available.
 */
public class DownloadServiceConnection implements ServiceConnection {
	private DownloadService service;

	/**
	 * Handle connection to the DownloadService after binding.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Logger.debug();
		// Converts the raw binder first, so getService is already non-null when onServiceBound
		// runs.
		this.service = DownloadService.DownloadServiceStub.asInterface(service);
		onServiceBound();
	}

	/**
	 * Handle disconnection from the DownloadService.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// The stored service is not cleared here, so getService can still return the stale
		// interface after a disconnect.
		Logger.debug();
	}

	/**
	 * Called once the service interface is available.
	 */
	public void onServiceBound() {
	}

	public final DownloadService getService() {
		return service;
	}
}
