/*
 * When voice playback ends, releases the shared player and puts the play icon back on the voice
 * title view. It then clears IntroduceItemCreator.player, so ProgressUpdater and VoiceSeekListener
 * stop touching it.
 */
package com.tormelin.zone.adapter.creator;

import android.media.MediaPlayer;

import com.tormelin.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener
{
    VoiceCompletionListener(VoicePlayClickListener owner)
    {
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer mp)
    {
        IntroduceItemCreator.player.release();
        owner.owner.voiceIcon = owner.context.getResources().getDrawable(R.drawable.play_voice);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set from the
        // drawable's minimum size.
        owner.owner.voiceIcon.setBounds(0, 0, owner.owner.voiceIcon.getMinimumWidth(), owner.owner.voiceIcon.getMinimumHeight());
        owner.holder.voiceTitleView.setCompoundDrawables(owner.owner.voiceIcon, null, null, null);
        owner.holder.voiceTitleView.setCompoundDrawablePadding(10);
        IntroduceItemCreator.player = null;
    }

    final VoicePlayClickListener owner;
}
