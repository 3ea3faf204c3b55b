/*
 * Adapter item-change listener that reloads the note list fragment through refresh whenever the
 * adapter reports a change.
 */
package com.tormelin.favorite;

import com.tormelin.favorite.ndview.BookNoteAdapter;

class NoteListRefreshListener implements BookNoteAdapter.ItemChangeListener{
    final BookNoteListFragment owner;
    NoteListRefreshListener(BookNoteListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.refresh();
    }
}
