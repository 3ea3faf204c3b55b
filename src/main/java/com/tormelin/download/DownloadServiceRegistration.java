/*
 * Connection that DownloadManagerService.onDownloadError uses to add a rebuilt download: once the
 * bind completes it registers the service's current client callback and adds the stored data
 * through the binder.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class DownloadServiceRegistration extends DownloadServiceConnection
{
	final DownloadManagerService service2;
	
	final DownloadData data;

	DownloadServiceRegistration(DownloadManagerService service, DownloadData data)
	{
		this.service2 = service;
		this.data = data;
	}

	public void onServiceBound()
	{
		try
		{
			DownloadService service = getService();
			service.registerCallback(this.service2.callback);
			
			service.addDownload(data);
		} catch (RemoteException e)
		{
			Logger.error(e);
		}
	}
}
