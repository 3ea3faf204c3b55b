/*
 * Cancels the dialog whose button was clicked; SearchPanel uses it as the negative button of its
 * clear-history confirmation.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelDialogListener(SearchPanel panel)
    {
        owner = panel;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final SearchPanel owner;
}
