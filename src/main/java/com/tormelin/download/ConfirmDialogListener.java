/*
 * Reacts to a confirmation dialog's buttons: the first only dismisses it, while the second passes
 * the activity and stored URL to DownloadManager.download and then dismisses the dialog.
 */
package com.tormelin.download;

import android.app.Activity;

import com.tormelin.dialog.ConfirmDialog;

final class ConfirmDialogListener implements ConfirmDialog.Listener
{
	final ConfirmDialog dialog;
	
	final Activity activity;

	final String url;
	
	ConfirmDialogListener(ConfirmDialog dialog, Activity activity, String url)
	{
		this.dialog = dialog;
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void doButton1()
	{
		dialog.dismiss();
	}

	@Override
	public void doButton2()
	{
		DownloadManager.download(activity, url);
		dialog.dismiss();	
	}

}
