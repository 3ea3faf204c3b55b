/*
 * Only the second button does anything. It releases listening, resets the controller, dismisses
 * the dialog and cancels the notification, in that order. The first button is empty.
 */
package com.tormelin.tts;

import com.tormelin.dialog.ViewDialog;

/** Handles the buttons of the dialog that ends listening. */
class PlayerDialogListener implements ViewDialog.Listener
{
    final TtsListenPanel owner;
    final ViewDialog dialog;

    PlayerDialogListener(TtsListenPanel owner, ViewDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void doButton1(int id)
    {

    }

    @Override
    public void doButton2(int id)
    {
        owner.releaseListen();
        owner.listenController.onListenReset();
        dialog.dismiss();
        owner.listenController.onCancelNotification();
    }
}
