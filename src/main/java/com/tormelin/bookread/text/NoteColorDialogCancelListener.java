/*
 * Runs when the note colour dialog is cancelled: it leaves note-editing mode, clears the
 * application's current item, dismisses the dialog, marks the popup as gone and requests garbage
 * collection.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ApplicationInit;

class NoteColorDialogCancelListener implements DialogInterface.OnCancelListener {
    private final NoteColorClickListener colorClickListener;

    NoteColorDialogCancelListener(NoteColorClickListener listener) {
        this.colorClickListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        colorClickListener.messageHandler.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentItem(null);
        dialog.dismiss();
        colorClickListener.messageHandler.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
