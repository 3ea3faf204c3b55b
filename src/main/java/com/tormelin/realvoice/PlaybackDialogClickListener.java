/*
 * Handles the buy dialog's confirm button. If a player exists it asks the player to request the
 * purchase, and it dismisses the activity's dialog every time.
 */
package com.tormelin.realvoice;

import android.view.View;

class PlaybackDialogClickListener implements View.OnClickListener{
    final PlaybackListener listener;
    PlaybackDialogClickListener(PlaybackListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v)
    {
        if (listener.activity.player != null)
        {
        	listener.activity.player.requestBuy();
        }
        listener.activity.dialog.dismiss();
    }
}
