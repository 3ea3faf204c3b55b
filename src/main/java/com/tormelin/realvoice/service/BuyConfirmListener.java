/*
 * Handles the three buttons of the dialog set up after a book load. The first button dismisses the
 * dialog, the second starts playback through the service binder, and the third schedules the cover
 * task with no delay. The service is reached through the BookDataListener that created this
 * listener.
 */
package com.tormelin.realvoice.service;

import android.app.Dialog;

import com.tormelin.realvoice.VoiceDialogs;

class BuyConfirmListener implements VoiceDialogs.DialogCallback {
    final BookDataListener parentListener;

    BuyConfirmListener(BookDataListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onButton1(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onButton2(Dialog dialog) {
        // Confirming takes the same path as auto-play: request focus, then toggle play.
        this.parentListener.service.requestAudioFocus2();
        this.parentListener.service.binder.togglePlay();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onButton3(Dialog dialog) {
        this.parentListener.service.scheduleCoverTask(0L);
    }
}
