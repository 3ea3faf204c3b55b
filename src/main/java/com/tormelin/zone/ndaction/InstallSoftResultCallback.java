/*
 * Result callback for install-software: a non-null true result starts a download of the item
 * through DownloadManager with the flag false, provided the action still has an activity. A null
 * or false result does nothing.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;

import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.download.DownloadManager;

class InstallSoftResultCallback extends LayerListener<Boolean>
{
	final InstallSoftNdAction action;
	final NdAction.ActionUrl item;
	
	InstallSoftResultCallback(InstallSoftNdAction action, NdAction.ActionUrl actionUrl)
	{
		this.action = action;
		this.item = actionUrl;
	}

	@Override
	public void onResult(Boolean result)
	{
		if ((result == null) || (!result.booleanValue()))
			return;
		
		Activity activity = action.getActivity();
		
		if (activity != null)
			DownloadManager.startDownload(activity, item, false);
	}
}
