/*
 * Runnable that reloads the chapter through loadChapter with a fresh ReadRewardState, passing
 * whether the text drawer is ready.
 */
package com.tormelin.bookread.text;

class ReloadRunnable implements Runnable {
    final TextViewerActivity activity;

    ReloadRunnable(TextViewerActivity activity) {
        this.activity = activity;
    }


    public void run() {
        activity.loadChapter(0, false, true, false, activity.isTextDrawReady(), false, null, new ReadRewardState());

    }
}
