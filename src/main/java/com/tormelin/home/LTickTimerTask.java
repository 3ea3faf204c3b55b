/*
 * Timer task that sends a message with what 1 to the activity's handlerL on each run, so each tick
 * is handled on that handler's thread.
 */
package com.tormelin.home;

import android.os.Message;

import java.util.TimerTask;

class LTickTimerTask extends TimerTask {
    final Changdu activity;

    LTickTimerTask(Changdu activity) {
        this.activity = activity;
    }

    public void run() {
        Message msg = new Message();
        msg.what = 1;
        activity.handlerL.sendMessage(msg);
    }
}
