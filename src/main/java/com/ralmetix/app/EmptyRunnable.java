/*
 * Runnable that holds an iCDPayCenterActivity reference, but its run does nothing.
 */
package com.ralmetix.app;

class EmptyRunnable implements Runnable {
    final iCDPayCenterActivity activity;

    EmptyRunnable(iCDPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }
}
