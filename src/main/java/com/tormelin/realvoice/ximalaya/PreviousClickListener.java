/*
 * Moves to the previous sound on click, but only when the player reports one, passing 0 to the
 * activity's Wi-Fi check.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final XimalayaPlayerActivity activity;

    PreviousClickListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playerManager.hasPreSound()) {
            activity.checkWifiAndPlay(0);
        }
    }
}
