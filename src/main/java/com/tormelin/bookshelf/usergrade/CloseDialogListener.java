/*
 * Dialog button listener that closes the dialog with dismiss, so an OnDismissListener runs but no
 * OnCancelListener does.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{
	final UserEditActivity activity;

	CloseDialogListener(UserEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
