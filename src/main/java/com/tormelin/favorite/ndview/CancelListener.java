package com.tormelin.favorite.ndview;

import android.content.DialogInterface;

/**
 * Dismisses the note dialog when it is cancelled; the owning listener is kept but not used.
 */
class CancelListener implements DialogInterface.OnCancelListener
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
}
