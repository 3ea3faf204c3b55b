/*
 * Clears the activity's Wi-Fi prompt flag whenever the dialog goes away, whether it was closed by
 * a button or cancelled.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.DialogInterface;

class PlayerDismissListener implements DialogInterface.OnDismissListener {
    final XimalayaPlayerActivity activity;

    PlayerDismissListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.wifiPromptShown = false;
    }
}
