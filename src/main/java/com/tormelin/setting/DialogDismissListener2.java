/*
 * Closes the dialog on any of its buttons; which button was pressed does not matter.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

/*
 * listener for button, dismiss the dialog
 */
class DialogDismissListener2 implements DialogInterface.OnClickListener
{
	final FontListAdapter fontAdapter;

	DialogDismissListener2(FontListAdapter fontAdapter) {
		this.fontAdapter = fontAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
