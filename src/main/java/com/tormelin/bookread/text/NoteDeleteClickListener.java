/*
 * Deletes the current note by marking it deleted in the reader cache database. It then ends
 * editing, reloads the chapter's notes, lays the pages out again, redraws them and closes the edit
 * popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

class NoteDeleteClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteDeleteClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 删除
        HistoryDB dbHelp = DatabaseManager.getReaderCache();
        try {
            // A null current note or a database error throws inside the try and is only logged, so
            // the view refresh below still runs.
            dbHelp.markNoteDeleted(messageHandler.activity.textDraw.getCurNoteBean().getId());
        } catch (Exception e) {
            Logger.error(e);
        }
        messageHandler.activity.textDraw.setNoteEditing(false);
        messageHandler.activity.textDraw.setBookNotes(messageHandler.activity.chapterIndex,
                messageHandler.activity.chapterName);
        messageHandler.activity.textDraw.redrawPages();
        messageHandler.activity.textDraw.resetNoteLayout();
        messageHandler.activity.textDraw.invalidate();
        messageHandler.activity.popupWindow.dismiss();
        messageHandler.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
