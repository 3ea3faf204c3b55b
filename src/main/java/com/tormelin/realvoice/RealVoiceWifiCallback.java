/*
 * Wifi dialog callback for playback: the first button only dismisses, the second starts or resumes
 * play and then dismisses, and the third calls scheduleCover(0) on the player, if there is one,
 * and leaves the dialog open.
 */
package com.tormelin.realvoice;

import android.app.Dialog;

class RealVoiceWifiCallback implements VoiceDialogs.DialogCallback {
    final RealVoiceActivity activity;

    RealVoiceWifiCallback(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButton1(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onButton2(Dialog dialog) {
        activity.playOrResume();
        dialog.dismiss();
    }

    @Override
    public void onButton3(Dialog dialog) {
        if (activity.player != null) {
            activity.player.scheduleCover(0);
        }
    }
}
