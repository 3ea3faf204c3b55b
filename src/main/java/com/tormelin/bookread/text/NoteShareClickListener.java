/*
 * Share action in the add-note bar: it shares ApplicationInit's current item rather than the
 * reader view's current note.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.ApplicationInit;

class NoteShareClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteShareClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 分享
        messageHandler.activity.shareNote(ApplicationInit.getCurrentItem());
    }
}
