/*
 * Runs TextDraw.updateStatesIfIdle for one page slot on a new thread, keeping that work off the
 * caller's thread.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * Rebuilds one page slot on a worker thread, unless another update is running.
 */
class PageLoadThread extends Thread {
    private final TextDraw draw;
    private final int index;

    PageLoadThread(TextDraw draw, int index) {
        this.draw = draw;
        this.index = index;
    }

    @Override
    public void run() {
        draw.updateStatesIfIdle(index);
    }
}
