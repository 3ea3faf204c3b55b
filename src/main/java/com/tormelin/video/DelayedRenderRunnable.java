/*
 * Hides the loading spinner of the listener's view when run after a delay.
 */
package com.tormelin.video;

class DelayedRenderRunnable implements Runnable {

    final PlayerEventListener listener;

    DelayedRenderRunnable(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.hideLoading();
    }
}
