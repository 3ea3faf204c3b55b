/*
 * Click handler that hides the player screen's clock panel through
 * XimalayaPlayerActivity.hideClock, whatever view was clicked.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class PauseButtonListener implements View.OnClickListener {
    final XimalayaPlayerActivity activity;

    PauseButtonListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideClock();
    }
}
