/*
 * Bind callback shared by both panels: it stores the binder on the panel, registers the panel's
 * callback, adds its download and only then sets bound, so a RemoteException leaves bound false.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class PanelServiceConnection extends DownloadServiceConnection
{
	final BaseDownloadPanel panel;

	PanelServiceConnection(BaseDownloadPanel panel)
	{
		this.panel = panel;
	}

	public void onServiceBound()
	{
		try
		{
			panel.downloadBinder = this.getService();
			panel.downloadBinder.registerCallback(panel.callback);
			
			panel.downloadBinder.addDownload(panel.downloadData);
			
			panel.bound = true;
		} catch (RemoteException e)
		{
			Logger.error(e);
		}
	}
}
