/*
 * Timer task that sends a message with what 1 to the activity's handlerJ on each run, so each tick
 * is handled on that handler's thread.
 */
package com.tormelin.home;

import android.os.Message;

import java.util.TimerTask;

class JTickTimerTask extends TimerTask {
    final Changdu activity;

    JTickTimerTask(Changdu activity) {
        this.activity = activity;
    }

    public void run() {
        Message msg = new Message();
        msg.what = 1;
        activity.handlerJ.sendMessage(msg);
    }
}
