/*
 * On a playback error, resets the shared player and shows a short "cannot play" toast.
 */
package com.tormelin.zone.adapter.creator;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.tormelin.R;

class VoiceErrorListener implements MediaPlayer.OnErrorListener
{
    VoiceErrorListener(VoicePlayClickListener owner)
    {
        this.owner = owner;
    }

    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        IntroduceItemCreator.player.reset();
        Toast.makeText(owner.context, R.string.cannot_play, Toast.LENGTH_SHORT).show();
        // Returning false makes MediaPlayer go on to call the completion listener, which releases
        // the player.
        return false;
    }

    final VoicePlayClickListener owner;
}
