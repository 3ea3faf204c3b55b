package com.tormelin.zone.ndaction;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadServiceConnection;

class DownloadStartCallback extends DownloadServiceConnection
{
	final DownloadNdAction action;
	final DownloadData data;

	DownloadStartCallback(DownloadNdAction paramDownloadNdAction,
			DownloadData paramDownloadData)
	{
		this.action = paramDownloadNdAction;
		this.data = paramDownloadData;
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
