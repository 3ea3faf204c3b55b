/*
 * Handles the three buttons of a dialog tied to one track index: the first only closes it, the
 * second closes it and then plays that index, and the third opens the current album through the
 * activity.
 */
package com.tormelin.realvoice.ximalaya;

import android.app.Dialog;

import com.tormelin.realvoice.VoiceDialogs;

class PlayerChoiceCallback implements VoiceDialogs.DialogCallback {
    final XimalayaPlayerActivity activity;
    final int index;

    PlayerChoiceCallback(XimalayaPlayerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onButton1(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onButton2(Dialog dialog) {
        dialog.dismiss();
        activity.handlePlayAction(index);
    }

    @Override
    public void onButton3(Dialog dialog) {
        activity.launchForCurrentAlbum();
    }
}
