package com.tormelin.common;

import android.content.DialogInterface;

/**
 * Confirms the cancel question: cancels the download of the activity's appId, then closes the
 * dialog and finishes the host activity.
 */
class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener{
	final DownloadAppDialogActivity activity;
	DownloadConfirmListener(DownloadAppDialogActivity d){
		activity=d;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PushAppDownloadService.cancelDownload(activity.appId);
		dialog.dismiss();
		activity.finish();
		
	}

}
