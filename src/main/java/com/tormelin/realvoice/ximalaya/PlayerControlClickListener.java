/*
 * Forwards any click on its view to the activity's openCategory, whichever view was clicked.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class PlayerControlClickListener implements View.OnClickListener {
    final XimalayaPlayerActivity activity;

    PlayerControlClickListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCategory();
    }
}
