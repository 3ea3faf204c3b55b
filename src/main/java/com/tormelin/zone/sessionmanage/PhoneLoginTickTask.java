/*
 * Runs on the Timer's thread and posts message 1001 to the phone screen's handler, so each tick's
 * UI work happens on the handler's thread. A tick is dropped while the handler is null.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Message;

import java.util.TimerTask;

class PhoneLoginTickTask extends TimerTask {
    final PhoneLoginActivity activity;

    PhoneLoginTickTask(PhoneLoginActivity phoneLoginActivity) {
        this.activity = phoneLoginActivity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1001;
        if (this.activity.handler != null) {
            this.activity.handler.sendMessage(message);
        }
    }
}
