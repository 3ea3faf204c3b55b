/*
 * Button listener that dismisses its dialog whichever button was pressed, since the which argument
 * is not consulted.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	
	final UserEditActivity activity;
	
	DismissDialogListener(UserEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
