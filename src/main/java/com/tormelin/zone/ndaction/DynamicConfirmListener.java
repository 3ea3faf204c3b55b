/*
 * Positive button of the dynamic action dialog: it runs the owning action's pending call on its
 * webView, then dismisses the dialog.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class DynamicConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final DynamicActionHandler owner;
	
	DynamicConfirmListener(DynamicActionHandler handler)
	{
		owner = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		owner.action.executePendingAction(owner.action.webView);
		dialog.dismiss();
	}

}
