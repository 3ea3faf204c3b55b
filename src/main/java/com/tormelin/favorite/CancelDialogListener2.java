/*
 * Dialog button listener for the note list fragment. Its click only dismisses the dialog and has
 * no other effect.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener{
    final BookNoteListFragment owner;
    CancelDialogListener2(BookNoteListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
