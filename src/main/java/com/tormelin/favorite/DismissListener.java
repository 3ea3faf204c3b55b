/*
 * Click listener for a note list dialog button. Pressing it dismisses the dialog and does nothing
 * else.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{
    final BookNoteListFragment owner;

    DismissListener(BookNoteListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
