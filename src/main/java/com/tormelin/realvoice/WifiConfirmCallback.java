package com.tormelin.realvoice;

import android.app.Dialog;

class WifiConfirmCallback implements VoiceDialogs.DialogCallback {
    final PlaybackListener listener;
    final VoiceDialogs.DialogCallback callback;
    
    WifiConfirmCallback(PlaybackListener l, VoiceDialogs.DialogCallback cb) {
        listener = l;
        callback = cb;
    }
    
    @Override
    public void onButton1(Dialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onButton2(Dialog dialog)
    {
        // The wrapped callback runs before dismissal so it still gets a live dialog.
        callback.onButton2(dialog);
        dialog.dismiss();
    }

    @Override
    public void onButton3(Dialog dialog)
    {
        // The third button saves the book to the shelf now, not after the 180000 ms set for books
        // not on the shelf.
        if (listener.activity.player != null)
            listener.activity.player.scheduleCover(0);
    }
}
