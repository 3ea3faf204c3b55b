/*
 * Turns the activity's auto-scroll state on when AutoScrollThread posts it to the UI thread.
 */
package com.tormelin.bookread.text;

class AutoScrollStartRunnable implements Runnable {
    final AutoScrollThread thread;

    AutoScrollStartRunnable(AutoScrollThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.setAutoScroll(true);
    }
}
