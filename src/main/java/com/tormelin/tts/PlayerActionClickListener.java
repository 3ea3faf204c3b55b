/*
 * Any click on the attached view ends listening through owner.releaseListen, whatever the view's
 * id.
 */
package com.tormelin.tts;

import android.view.View;

/** Handles clicks on player action button(s). */
class PlayerActionClickListener implements View.OnClickListener
{
    final TtsListenPanel owner;

    PlayerActionClickListener(TtsListenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.releaseListen();
    }
}
