package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginCancelListener2 implements DialogInterface.OnClickListener
{
	final PhoneLoginActivity activity;

	PhoneLoginCancelListener2(PhoneLoginActivity paramLoginActivity)
	{
		this.activity = paramLoginActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.cancel();
	}
}
