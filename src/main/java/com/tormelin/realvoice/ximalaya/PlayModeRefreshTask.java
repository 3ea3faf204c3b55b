package com.tormelin.realvoice.ximalaya;

/**
 * Hides the clock panel shortly after an option is picked.
 */
class PlayModeRefreshTask implements Runnable {
    final PlayModeClickListener listener;

    PlayModeRefreshTask(PlayModeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        // Runs on the view's thread after the click delay.
        listener.activity.hideClock();
    }

}
