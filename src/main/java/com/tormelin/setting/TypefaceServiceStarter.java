package com.tormelin.setting;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadServiceConnection;

/*
 * the connection to the download service
 */
class TypefaceServiceStarter extends DownloadServiceConnection
{
	final TypefaceActivity activity;

	TypefaceServiceStarter(TypefaceActivity activity) {
		this.activity = activity;
	}

	// called when the service is bound
	@Override
	public void onServiceBound()
	{
		super.onServiceBound();
		try
		{
			// The activity gets the helper only after binding, so it stays unset until then.
			activity.downloadHelper = getService();

			// set the DownloadClient
			activity.downloadHelper.setCallback(activity.downloadListener);
		}
		catch (RemoteException e)
		{
			// A remote failure is only logged, and the download client may be left unregistered.
			Logger.error(e);
		}
	}
}
