/*
 * Reacts to the two buttons of a confirm dialog. The first button only closes the dialog. The
 * second calls owner.startIfInstalled with the stored player and then closes the dialog.
 */
package com.tormelin.tts;

import com.tormelin.dialog.ConfirmDialog;

/** Handles the buttons of a confirm dialog shown by the listen panel. */
class ConfirmDialogListener implements ConfirmDialog.Listener
{
    final TtsListenPanel owner;
    final BasePlayer callback;
    final ConfirmDialog dialog;

    ConfirmDialogListener(TtsListenPanel owner, BasePlayer callback, ConfirmDialog dialog)
    {
        this.owner = owner;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void doButton1()
    {
      dialog.dismiss();
    }

    @Override
    public void doButton2()
    {
        owner.startIfInstalled(callback);
        dialog.dismiss();
    }
}
