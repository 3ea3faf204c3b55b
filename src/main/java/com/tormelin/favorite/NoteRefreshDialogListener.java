/*
 * Dialog button listener that calls the note list fragment's onDestroy for any button; it does not
 * dismiss the dialog itself.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class NoteRefreshDialogListener implements DialogInterface.OnClickListener{
    final BookNoteListFragment owner;
    NoteRefreshDialogListener(BookNoteListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onDestroy();
    }
}
