/*
 * Posted 200 ms after a clock option click; when run, it hides the activity's clock menu.
 */
package com.tormelin.realvoice;

class DelayedRunnable implements Runnable {
    final VoiceRateClickListener outer;

    DelayedRunnable(VoiceRateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.hideClockMenu();
    }
}
