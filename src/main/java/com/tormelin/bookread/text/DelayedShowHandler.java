/*
 * Handler that ignores the message it gets and calls loadChapterAsync(true, false, 0, false,
 * false) on the owning InitFinishHandler's activity.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class DelayedShowHandler extends Handler {
    final InitFinishHandler owner;

    DelayedShowHandler(InitFinishHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.activity.loadChapterAsync(true, false, 0, false, false);
    }
}
