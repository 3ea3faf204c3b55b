/*
 * Login button of the install-software dialog: it dismisses the dialog and starts
 * UserLoginActivity for a result with request code 59768, so the launching activity gets the
 * outcome in onActivityResult under that code.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tormelin.zone.sessionmanage.UserLoginActivity;

class InstallSoftLoginListener implements DialogInterface.OnClickListener
{
	final InstallSoftNdAction action;
	final Activity activity;
	
	InstallSoftLoginListener(InstallSoftNdAction action, Activity activity)
	{
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		dialog.dismiss();
		Intent it = new Intent(activity, UserLoginActivity.class);
		activity.startActivityForResult(it, 59768);
	}
}
