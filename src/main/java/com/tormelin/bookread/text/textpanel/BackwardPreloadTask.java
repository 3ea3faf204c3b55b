/*
 * Calls TextDraw.layoutPages pageCount times on this thread, then sends message 0 to the handler
 * if one was given. With TextDrawMainHandler, that message invalidates the view on the main
 * thread.
 */
package com.tormelin.bookread.text.textpanel;

import android.os.Handler;

/**
 * Lays out pages before the cached ones on a worker thread, then asks the handler to redraw.
 */
class BackwardPreloadTask extends Thread {
    private final TextDraw draw;
    private final int pageCount;
    private final Handler handler;

    BackwardPreloadTask(TextDraw draw, int pageCount, Handler handler) {
        this.draw = draw;
        this.pageCount = pageCount;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Every round runs; unlike the forward task, the loop has no check for reaching an end.
        for (int i = 0; i < pageCount; i++) {
            draw.layoutPages();
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
