/*
 * Click handler that shows the player screen's clock panel through
 * XimalayaPlayerActivity.showClock, whatever view was clicked.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {
    final XimalayaPlayerActivity activity;

    PlayButtonListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showClock();
    }
}
