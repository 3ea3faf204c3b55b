/*
 * Comment action for the selected note: it looks up the page holding the current note, not the
 * displayed page, hands that page to the paragraph-mark routine and closes the bottom popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.favorite.items.Bookmark;

class NoteCommentClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteCommentClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 笔记点评
        Bookmark note = messageHandler.activity.textDraw.getCurNoteBean();
        PageItem item = messageHandler.activity.textDraw.findPageForBookmark(note);
        messageHandler.activity.addParagraphMark(item);
        messageHandler.activity.dismissBottomPopup();
    }
}
