/*
 * Dialog button handler that dismisses its dialog on any button, without running its cancel
 * listener.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginDismissListener2 implements DialogInterface.OnClickListener
{
	final PhoneLoginActivity activity;

	PhoneLoginDismissListener2(PhoneLoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

	}
}
