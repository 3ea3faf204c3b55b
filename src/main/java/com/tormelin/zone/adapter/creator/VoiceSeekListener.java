/*
 * Seeks the shared player whenever the seek bar's value changes. Nothing happens while there is no
 * player or while VoicePlayClickListener.preparing is set.
 */
package com.tormelin.zone.adapter.creator;

import android.widget.SeekBar;

class VoiceSeekListener implements SeekBar.OnSeekBarChangeListener
{
    VoiceSeekListener(IntroduceItemCreator owner)
    {
        progress = 0;
        this.owner = owner;
    }

    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser)
    {
        if(IntroduceItemCreator.player != null && !VoicePlayClickListener.preparing)
        {
            // progress scales the value into the duration: value 30 of max 100 with duration
            // 200000 gives 60000. seekTo receives the raw value instead.
            progress = value * IntroduceItemCreator.player.getDuration() / seekBar.getMax();
            IntroduceItemCreator.player.seekTo(value);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    final IntroduceItemCreator owner;
    int progress;
}
