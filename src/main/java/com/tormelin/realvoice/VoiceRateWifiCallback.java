package com.tormelin.realvoice;

import android.app.Dialog;
import android.view.View;

/**
 * Performs the deferred sleep timer after the user confirms the Wi-Fi dialog.
 */
class VoiceRateWifiCallback implements VoiceDialogs.DialogCallback {
    final VoiceRateClickListener outer;
    final View view;

    VoiceRateWifiCallback(VoiceRateClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onButton1(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onButton2(Dialog dialog) {
        if (view.getTag() != null) {
            // Tag is seconds as a String, converted to milliseconds below as in the click
            // listener.
            int passTime = Integer.parseInt((String) view.getTag());
            if (outer.activity.player != null) {
                outer.activity.player.setSleepTimer(passTime * 1000);
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onButton3(Dialog dialog) {
        if (outer.activity.player != null) {
            // Third button saves the book to the shelf now and leaves the dialog open.
            outer.activity.player.scheduleCover(0);
        }
    }
}
