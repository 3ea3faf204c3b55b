/*
 * Thread that, while the activity's running flag is false, posts message 0 to the activity's
 * handler, then sleeps two minutes.
 */
package com.tormelin;

class PollingThread extends Thread {

    final CustomActivity activity;

    PollingThread(CustomActivity activity) {
        this.activity = activity;
    }

    public void run() {
        while (!activity.running) {
            if (activity.handler != null) {
                activity.handler.sendEmptyMessage(0);
            }
            try {
                // 2 * 60 * 1000 is 120000 ms. An interrupt only cuts the wait short; the loop then
                // rechecks the flag.
                sleep(2 * 60 * 1000);
            } catch (InterruptedException ignored) {
            }
        }
    }

}
