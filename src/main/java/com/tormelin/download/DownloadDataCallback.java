/*
 * Once the download service is bound, hands it the held download data; a RemoteException from that
 * call is logged and otherwise ignored.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

final class DownloadDataCallback extends DownloadServiceConnection
{
	final DownloadData data;
	
	DownloadDataCallback(DownloadData data)
	{
		this.data = data;
	}

	@Override
	public void onServiceBound()
	{
		try
		{
			getService().addDownload(data);
		}
		catch (RemoteException e)
		{
			Logger.error(e);
		}
	}
	
}
