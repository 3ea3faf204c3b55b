/*
 * Click handler on the player screen that calls XimalayaPlayerActivity.openReward; the clicked
 * view is ignored.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

    final XimalayaPlayerActivity activity;

    NextButtonListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openReward();
    }

}
