/*
 * Dialog button handler that dismisses whatever dialog it is attached to, whichever button was
 * pressed.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    final ReaduserdoNdAction action;
    DismissOnClickListener(final ReaduserdoNdAction action) {
        this.action = action;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
