/*
 * Handles the colour dialog's negative button with the same teardown as a cancel: editing mode
 * off, current item cleared, dialog dismissed, popup flag reset, and garbage collection requested.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ApplicationInit;

class NoteColorDialogConfirmListener implements DialogInterface.OnClickListener {
    private final NoteColorClickListener colorClickListener;

    NoteColorDialogConfirmListener(NoteColorClickListener listener) {
        this.colorClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        colorClickListener.messageHandler.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentItem(null);
        dialog.dismiss();
        colorClickListener.messageHandler.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
