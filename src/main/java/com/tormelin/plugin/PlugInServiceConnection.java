/*
 * Hands the bound download service to the activity and registers the activity's download listener
 * on it, so progress callbacks start once binding completes; a RemoteException is only printed.
 */
package com.tormelin.plugin;

import android.os.RemoteException;

import com.tormelin.download.DownloadServiceConnection;

class PlugInServiceConnection extends DownloadServiceConnection 
{

	final PlugInDetailActivity activity;
	
	PlugInServiceConnection(PlugInDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        try {
            activity.downloadService = getService();
            activity.downloadService.registerCallback(activity.downloadListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
