/*
 * Routes a tap on a note row using the BookNote in the row view's tag. In the fragment's edit mode
 * it shows action dialog 3; otherwise it opens the note directly.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.BookNote;

class NoteItemClickListener implements AdapterView.OnItemClickListener{
    final BookNoteListFragment owner;
    NoteItemClickListener(BookNoteListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows without a BookNote tag are ignored.
        if(tag != null && tag instanceof BookNote){
            BookNote bookNote = (BookNote) tag;
            if(owner.editMode) {
                owner.showActionDialog(3, bookNote);
            } else {
                owner.openNote(bookNote);
            }
        }
    }
}
