/*
 * Share action in the note edit bar: it passes the note currently selected in the reader view to
 * the activity's share routine.
 */
package com.tormelin.bookread.text;

import android.view.View;

class NoteEditShareClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteEditShareClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 分享
        messageHandler.activity.shareNote(messageHandler.activity.textDraw.getCurNoteBean());
    }
}
