/*
 * Dialog button listener that cancels the dialog, which, unlike a plain dismiss, also fires any
 * OnCancelListener set on it.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	
	final UserEditActivity activity;
	
	CancelDialogListener(UserEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
