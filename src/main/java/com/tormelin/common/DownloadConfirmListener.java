package com.tormelin.common;

import android.content.DialogInterface;

/**
 * Calls PushAppDownloadService.getFilePath with the activity's appId, then closes the dialog and
 * finishes the host activity. The order matters because appId is read before finish().
 */
class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener{
	final DownloadAppDialogActivity activity;
	DownloadConfirmListener(DownloadAppDialogActivity d){
		activity=d;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PushAppDownloadService.getFilePath(activity.appId);
		dialog.dismiss();
		activity.finish();
		
	}

}
