/*
 * Seeks the player when the user releases the progress bar, mapping the bar's progress to a time
 * in the media.
 */
package com.tormelin.video;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CustomExoPlayerView view;

    ProgressSeekListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = view.player.getDuration();
        // An unknown or zero duration leaves the player where it was.
        if (duration <= 0)
            return;
        int seekProgress = seekBar.getProgress();
        int progress = seekBar.getMax();
        // Progress is scaled by the bar's max: progress 50 of max 100 on a 200000 ms track gives
        // 100000 ms; the label gets 100 seconds and the player seeks to 100000.
        float timeprogress = (float) seekProgress / progress * duration;
        view.currentPositionView.setText(CustomExoPlayerView.formatTime((long) timeprogress / 1000));
        view.player.seekTo((long) timeprogress);
    }
}
