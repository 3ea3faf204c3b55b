/*
 * Service connection that carries one DownloadData and adds it as a task to the bound download
 * service once onServiceBound fires; a RemoteException is logged and not rethrown.
 */
package com.tormelin.zone.ndaction;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadServiceConnection;

class DownloadStartCallback extends DownloadServiceConnection
{
	final DownloadNdAction action;
	final DownloadData data;

	DownloadStartCallback(DownloadNdAction action,
			DownloadData data)
	{
		this.action = action;
		this.data = data;
	}

	@Override
	public void onServiceBound()
	{
		try
		{
			getService().addTask(this.data);
		}
		catch (RemoteException e)
		{
			Logger.error(e);
		}
	}
}
