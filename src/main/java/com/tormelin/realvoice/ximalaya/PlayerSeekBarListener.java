/*
 * Seeks when the user lets go of the seek bar and pauses auto-play while dragging: autoPlay is
 * cleared when the touch starts and set again once the seek and play are issued.
 */
package com.tormelin.realvoice.ximalaya;

import android.widget.SeekBar;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final XimalayaPlayerActivity activity;

    PlayerSeekBarListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Progress is capped at the activity's orderKey and then turned into a fraction of the
        // max; e.g. progress 250 of max 1000 seeks to 0.25.
        if (progress > activity.orderKey)
            progress = activity.orderKey;
        activity.playerManager.seekToByPercent(progress * 1.0f / seekBar.getMax());
        activity.playerManager.play();
        if (null != activity.playbackManager) {
            activity.playbackManager.updateProgress(1000);
        }
        activity.autoPlay = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.autoPlay = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }
}
