/*
 * Dialog button handler that dismisses the dialog and then finishes the DownloadAppDialogActivity
 * it holds, with no other action.
 */
package com.tormelin.common;

import android.content.DialogInterface;

class DownloadDismissListener implements android.content.DialogInterface.OnClickListener{
	final DownloadAppDialogActivity activity;
	DownloadDismissListener(DownloadAppDialogActivity d){
		activity=d;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
		
	}

}
