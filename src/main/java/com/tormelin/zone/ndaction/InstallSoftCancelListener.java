/*
 * Cancel button of the install-software dialog; it only cancels the dialog and leaves the action
 * untouched.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class InstallSoftCancelListener implements DialogInterface.OnClickListener
{
	final InstallSoftNdAction action;
	
	InstallSoftCancelListener(InstallSoftNdAction action)
	{
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		dialog.cancel();
	}
	
}
