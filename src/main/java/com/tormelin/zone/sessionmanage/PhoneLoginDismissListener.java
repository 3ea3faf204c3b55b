package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginDismissListener implements DialogInterface.OnClickListener
{
    final PhoneLoginActivity activity;

    PhoneLoginDismissListener(PhoneLoginActivity paramLoginActivity)
    {
        this.activity = paramLoginActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        paramDialogInterface.dismiss();
    }
}
