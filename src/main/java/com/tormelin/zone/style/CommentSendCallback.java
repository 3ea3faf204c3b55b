/*
 * Real-name verification callback for sending a comment: on success it submits the send button's
 * tag with the current input text, and on failure it does nothing.
 */
package com.tormelin.zone.style;

import com.tormelin.util.RealNameChecker;

class CommentSendCallback implements RealNameChecker.RealNameCallback {
    final BookDetailView owner;

    CommentSendCallback(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onPassed() {
        owner.activity.submitComment((String) owner.sendButton.getTag(), owner.commentEdit.getText()
                .toString());
    }
}
