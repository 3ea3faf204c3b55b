package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginCancelListener implements DialogInterface.OnClickListener
{
    final PhoneLoginActivity activity;

    PhoneLoginCancelListener(PhoneLoginActivity paramLoginActivity)
    {
        this.activity = paramLoginActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        paramDialogInterface.cancel();
    }
}
