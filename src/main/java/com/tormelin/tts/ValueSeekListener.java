/*
 * Handles a seek bar whose value is shown as a percent and stored as the play speed. Touching the
 * bar stops playback if it is not already stopped. Each change updates the label and PlaySettings,
 * and releasing the bar passes the value to player.onSeek.
 */
package com.tormelin.tts;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.player.media.PlayerBase;

class ValueSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TtsListenPanel host;

    ValueSeekListener(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Any exception from onSeek or the refresh, including a null player, is printed and
        // ignored.
        try {
            host.player.onSeek(seekBar.getProgress());
            host.postDelayedRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (host.player != null && host.player.getPlayState() != PlayerBase.STATE_STOPPED)
            host.stopPlayback(false, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        if (host.activity != null) {
            // A value of 0 is displayed as 1%, but 0 is still what gets stored below.
            if(progress > 0)
            	((TextView) host.activity.findViewById(R.id.TextViewPercent2))
                    .setText(progress + "%");
            else
            	((TextView) host.activity.findViewById(R.id.TextViewPercent2))
                .setText("1%");
            
            // Stored on every change while dragging, but only when the activity is present.
            PlaySettings.setPlaySpeed(progress);
        }
    }

}
