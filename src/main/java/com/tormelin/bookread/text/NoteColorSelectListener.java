/*
 * Applies a colour picked in the note colour dialog. The chosen item index is written to the
 * current note and saved when a note exists, and it is stored through settingContent.setNoteColor
 * in every case. Editing then ends, the chapter's notes are reloaded, the pages are laid out again
 * and the view is redrawn before the dialog closes.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ApplicationInit;
import com.tormelin.favorite.items.Bookmark;

class NoteColorSelectListener implements DialogInterface.OnClickListener {
    private final NoteColorClickListener colorClickListener;

    NoteColorSelectListener(NoteColorClickListener listener) {
        this.colorClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bookmark note = colorClickListener.messageHandler.activity.textDraw.getCurNoteBean();
        if (note != null) {
            note.setColor(which);
            colorClickListener.messageHandler.activity.saveNote(note);
        }
        colorClickListener.messageHandler.activity.settingContent.setNoteColor(which);
        colorClickListener.messageHandler.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentItem(null);
        // The notes are reloaded after the save and before the pages are laid out again, so the
        // redrawn pages carry the new colour.
        colorClickListener.messageHandler.activity.textDraw.setBookNotes(
                colorClickListener.messageHandler.activity.chapterIndex,
                colorClickListener.messageHandler.activity.chapterName);
        colorClickListener.messageHandler.activity.textDraw.redrawPages();
        colorClickListener.messageHandler.activity.textDraw.resetNoteLayout();
        colorClickListener.messageHandler.activity.textDraw.invalidate();
        dialog.dismiss();
        colorClickListener.messageHandler.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
