/*
 * Runnable that moves the given AnimateView to its next queued animation.
 */
package com.tormelin.animate;

class AdvanceRunnable implements Runnable {
    final AnimateView view;

    AdvanceRunnable(AnimateView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.advance();
    }
}
