package com.tormelin.bookread.text;

import android.view.View;

/**
 * Saves the selection as an underline note, then reloads the chapter notes so it is drawn.
 */
class NoteAddClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteAddClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 划线
        messageHandler.activity.saveCurrentProgress2();
        // The reload must follow the save, or the new note is not shown.
        messageHandler.activity.textDraw.setBookNotes(messageHandler.activity.chapterIndex,
                messageHandler.activity.chapterName);
        // The notes are laid out with the pages, so the pages shown are laid out again.
        messageHandler.activity.textDraw.redrawPages();
        messageHandler.activity.dismissTopPopup();
    }
}
