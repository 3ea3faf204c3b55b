/*
 * Bound to the main looper, so messages sent from worker threads are handled on the main thread.
 * Every message invalidates the TextDraw, whatever its what value.
 */
package com.tormelin.bookread.text.textpanel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the text view on the main thread when its pages were laid out (what 0) or are ready
 * (what 1), whichever thread laid them out.
 */
class TextDrawMainHandler extends Handler {
    private final TextDraw draw;

    TextDrawMainHandler(TextDraw draw) {
        super(Looper.getMainLooper());
        this.draw = draw;
    }

    @Override
    public void handleMessage(Message msg) {
        draw.invalidate();
    }
}
