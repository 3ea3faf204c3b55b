/*
 * Handles a download prompt dialog. The first button cancels the dialog. The second dismisses it
 * and binds DownloadManagerService with a BookShelfAddCallback, which uses this listener's data
 * and activity once the service is bound.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.Context;

import com.tormelin.common.ServiceHelper;
import com.tormelin.dialog.ViewDialog;

final class DownloadPromptListener implements ViewDialog.Listener
{
	final ViewDialog progressDialog;
	
	final DownloadData data;
	
	final Activity activity;
	
	DownloadPromptListener(ViewDialog progressDialog, DownloadData data, Activity activity)
	{
		this.progressDialog = progressDialog;
		this.data = data;
		this.activity = activity;
	}
	
	@Override
	public void doButton1(int id)
	{
		progressDialog.cancel();
	}

	@Override
	public void doButton2(int id)
	{
		progressDialog.dismiss();
		
		// The callback reads data and activity from this listener when the service binds, which
		// can happen after the dialog is gone.
		BookShelfAddCallback conn = new BookShelfAddCallback(this);
		ServiceHelper.getInstance().bindService(
				activity.getApplicationContext(),
				DownloadManagerService.class,
				null, 
				conn,
				Context.BIND_AUTO_CREATE,
				true
		);
	}
}
