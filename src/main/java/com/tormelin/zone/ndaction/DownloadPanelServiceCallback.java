/*
 * Service connection used by DownloadDialogClickListener: once DownloadManagerService is bound, it
 * adds that listener's download data as a task and logs a RemoteException instead of rethrowing
 * it.
 */
package com.tormelin.zone.ndaction;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadServiceConnection;

class DownloadPanelServiceCallback extends DownloadServiceConnection
{
	final DownloadDialogClickListener dialogClick;
	
	DownloadPanelServiceCallback(DownloadDialogClickListener dialogClick)
	{
		this.dialogClick = dialogClick;
	}

	@Override
	public void onServiceBound()
	{
		try
		{
			getService().addTask(dialogClick.downloadData);
		}
		catch (RemoteException e)
		{
			Logger.error(e);
		}
	}
}
