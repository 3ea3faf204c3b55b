/*
 * Saves a note's edited text when the dialog button is pressed. It closes the dialog, writes the
 * EditText content into the stored note through the reader cache, and then asks the note list
 * fragment to refresh so the list reloads.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.storage.DatabaseManager;

class NoteEditSaveListener implements DialogInterface.OnClickListener{
    final BookNoteListFragment owner;
    final BookNote note;
    final EditText editText;

    NoteEditSaveListener(BookNoteListFragment owner, BookNote note, EditText editText){
        this.owner = owner;
        this.note = note;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Only the text changes: the note row is found by its id and its content rewritten.
        Bookmark mark = new Bookmark();
        mark.setId(note.getId());
        mark.setNoteContent(editText.getText().toString());
        try{
            // A failed update is only logged, and the refresh below still runs.
            DatabaseManager.getReaderCache().updateNoteContent(mark);
        }catch (Exception e){
            LogUtil.error(e);
        }

        owner.refresh();
    }
}
