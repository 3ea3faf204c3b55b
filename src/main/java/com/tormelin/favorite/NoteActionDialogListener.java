/*
 * Handles a choice in a note's action list. The dialog is dismissed first; then item 0 opens the
 * note, item 1 shows action dialog 0 and item 2 shows action dialog 1.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.items.BookNote;

class NoteActionDialogListener implements DialogInterface.OnClickListener{
    final BookNoteListFragment owner;
    final BookNote note;
    NoteActionDialogListener(BookNoteListFragment owner, BookNote note){
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other index only closes the dialog.
        switch (which){
            case 0:
                owner.openNote(note);
                break;
            case 1:
                owner.showActionDialog(0, note);
                break;
            case 2:
                owner.showActionDialog(1, note);
                break;
        }
    }
}
