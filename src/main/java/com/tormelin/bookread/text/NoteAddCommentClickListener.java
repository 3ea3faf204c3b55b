/*
 * Click handler that takes the page the reader view currently shows, passes it to the activity's
 * paragraph-mark routine, and then closes the top popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookread.text.readfile.PageItem;

class NoteAddCommentClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteAddCommentClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 笔记点评
        PageItem item = messageHandler.activity.textDraw.getCurrentPage();
        messageHandler.activity.addParagraphMark(item);

        messageHandler.activity.dismissTopPopup();
    }
}
