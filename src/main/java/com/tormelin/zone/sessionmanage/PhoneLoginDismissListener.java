/*
 * Dialog button handler that dismisses its dialog whatever button is pressed; unlike cancel,
 * dismiss does not run the dialog's cancel listener.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginDismissListener implements DialogInterface.OnClickListener
{
    final PhoneLoginActivity activity;

    PhoneLoginDismissListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
