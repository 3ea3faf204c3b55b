/*
 * Passes ConfirmDialog button presses to a DialogCallback along with the dialog, so the callback
 * can dismiss it; with a null callback no call is made, and onButton3 is never called from here.
 */
package com.tormelin.realvoice;

import com.tormelin.dialog.ConfirmDialog;

final class DialogButtonAdapter implements ConfirmDialog.Listener {
    final VoiceDialogs.DialogCallback callback;
    final ConfirmDialog dialog;

    DialogButtonAdapter(VoiceDialogs.DialogCallback callback, ConfirmDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {
        if (callback != null) {
            callback.onButton1(dialog);
        }
    }

    @Override
    public void doButton2() {
        if (callback != null) {
            callback.onButton2(dialog);
        }
    }
}
