/*
 * Handles the confirm button of a download cancel dialog: it cancels the dialog, sets the download
 * data to state 2 and saves it to the shelf cache, then cancels the download.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.download.DownloadData;

class DownloadCancelConfirmListener implements DialogInterface.OnClickListener
{
	final DownloadNdAction action;
	final DownloadData data;

	DownloadCancelConfirmListener(DownloadNdAction action, DownloadData data)
	{
		this.action = action;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		dialog.cancel();
		data.setState(2);
		DatabaseManager.getShelfCache().save(this.data);
		data.cancel();
	}
}
