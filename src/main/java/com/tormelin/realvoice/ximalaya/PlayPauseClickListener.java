/*
 * Toggles playback on click: a playing player is paused and, when a playback manager exists, its
 * notification ticks are refreshed; otherwise the activity's Wi-Fi check runs with 1.
 */
package com.tormelin.realvoice.ximalaya;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final XimalayaPlayerActivity activity;

    PlayPauseClickListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playerManager.isPlaying()) {
            activity.playerManager.pause();

            if (null != activity.playbackManager) {
                activity.playbackManager.refreshNotification();
            }
        } else {
            activity.checkWifiAndPlay(1);
        }
    }
}
