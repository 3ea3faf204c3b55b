/*
 * Dialog button handler that cancels its dialog whatever button is pressed, so the dialog's cancel
 * listener, if any, also runs.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginCancelListener implements DialogInterface.OnClickListener
{
    final PhoneLoginActivity activity;

    PhoneLoginCancelListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
