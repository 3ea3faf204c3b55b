/*
 * Marks the tapped option as the only selected one and passes its tag on to the playback manager.
 * It then posts PlayModeRefreshTask, which runs 200 ms later.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

/**
 * Clock mode option click listener.
 */
class PlayModeClickListener implements View.OnClickListener {

    final XimalayaPlayerActivity activity;

    PlayModeClickListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < activity.clockOptions.length; i++) {
            activity.clockOptions[i].setSelected(view == activity.clockOptions[i]);
        }
        if (view.getTag() != null) {
            // The tag must be a String holding a decimal integer. Options with no tag only change
            // the selection and still close the panel.
            int notifyState = Integer.parseInt((String) view.getTag());
            if (null != activity.playbackManager) {
                
                activity.playbackManager.setNotificationState(notifyState);
            }
        }
        view.postDelayed(new PlayModeRefreshTask(this), 200);
    }

}
