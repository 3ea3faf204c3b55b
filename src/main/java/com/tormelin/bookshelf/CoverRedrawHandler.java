/*
 * On any message, turns off the cover's effect flag and redraws it. When the effect is already off
 * nothing is invalidated, so repeated messages cost nothing.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class CoverRedrawHandler extends Handler {
    final BookShelfImageView cover;

    CoverRedrawHandler(BookShelfImageView view) {
        cover = view;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (cover.effect) {
            cover.effect = false;
            cover.invalidate();
        }
    }
}
