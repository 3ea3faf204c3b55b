/*
 * Dismisses the note-edit dialog, both for its negative button and for a cancel, without saving or
 * notifying. Each instance keeps the NoteClickListener that opened the dialog.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
    final BookNoteAdapter.NoteClickListener owner;

    CancelListener(BookNoteAdapter.NoteClickListener clickListener)
    {
        owner = clickListener;
    }

    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
    }

    /** The cancel button closes the dialog the same way. */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
