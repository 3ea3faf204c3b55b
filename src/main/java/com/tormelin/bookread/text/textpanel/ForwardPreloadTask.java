/*
 * Asks TextDraw for up to pageCount further pages on this thread, then sends message 0 to the
 * handler, if any, so the view is redrawn.
 */
package com.tormelin.bookread.text.textpanel;

import android.os.Handler;

/**
 * Lays out pages after the cached ones on a worker thread, then asks the handler to redraw.
 */
class ForwardPreloadTask extends Thread {
    private final TextDraw draw;
    private final int pageCount;
    private final Handler handler;

    ForwardPreloadTask(TextDraw draw, int pageCount, Handler handler) {
        this.draw = draw;
        this.pageCount = pageCount;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < pageCount; i++) {
            // A null page means no further page could be loaded, so the loop stops instead of
            // asking again.
            if (draw.loadNextPage() == null) {
                break;
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
