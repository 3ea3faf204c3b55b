/*
 * Moves to the next sound on click, but only when the player reports one, passing 2 to the
 * activity's Wi-Fi check.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final XimalayaPlayerActivity activity;

    NextClickListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playerManager.hasNextSound()) {
            activity.checkWifiAndPlay(2);
        }
    }
}
