/*
 * Closes a dialog and cancels the given download, without changing its state or writing it to the
 * shelf cache, unlike DownloadCancelConfirmListener.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

import com.tormelin.download.DownloadData;

class DownloadCancelListener implements DialogInterface.OnClickListener
{
	final DownloadNdAction action;
	final DownloadData data;

	DownloadCancelListener(DownloadNdAction action, DownloadData data)
	{
		this.action = action;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		dialog.cancel();
		data.cancel();
	}
}
