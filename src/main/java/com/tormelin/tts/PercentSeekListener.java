/*
 * Handles a seek bar whose progress is read in thousandths. Touching the bar stops playback if it
 * is not already stopped, the label shows the value as whole percent, and releasing the bar passes
 * the fraction to listenController and schedules a refresh.
 */
package com.tormelin.tts;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.player.media.PlayerBase;

class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TtsListenPanel host;

    PercentSeekListener(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For example, progress 375 is passed as 0.375.
        host.listenController
                .onFontSizeChanged((float) seekBar.getProgress() / 1000);
        host.postDelayedRefresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (host.player != null && host.player.getPlayState() != PlayerBase.STATE_STOPPED)
            host.stopPlayback(false, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Integer division drops the last digit, so 375 shows as 37%.
        if (host.activity != null) {
            ((TextView) host.activity.findViewById(R.id.TextViewPercent))
                    .setText(progress / 10 + "%");
        }
    }
}
