/*
 * Finishes the synopsis activity, reached through the click listener, on any message, whatever its
 * code.
 */
package com.tormelin.bookshelf.synopsis;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
    final ActionClickListener owner;

    FinishHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        this.owner.owner.finish();
    }
}
