/*
 * Negative button of the dynamic action dialog: it cancels the dialog and runs nothing on the
 * action.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class DynamicCancelListener implements DialogInterface.OnClickListener
{
	final DynamicActionHandler owner;
	
	DynamicCancelListener(DynamicActionHandler handler)
	{
		owner = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		dialog.cancel();
	}
}
