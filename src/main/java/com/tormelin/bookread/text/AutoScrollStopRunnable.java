/*
 * Turns the activity's auto-scroll state off when AutoScrollThread posts it to the UI thread on
 * exit.
 */
package com.tormelin.bookread.text;

class AutoScrollStopRunnable implements Runnable {
    final AutoScrollThread thread;

    AutoScrollStopRunnable(AutoScrollThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.setAutoScroll(false);
    }
}
