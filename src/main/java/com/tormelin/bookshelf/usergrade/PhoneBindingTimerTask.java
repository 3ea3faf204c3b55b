/*
 * Timer tick for PhoneBindingActivity that posts a what 1001 message to the activity's handler, so
 * the handler's thread does the work; nothing is sent while handler is null.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Message;

import java.util.TimerTask;

class PhoneBindingTimerTask extends TimerTask {
    final PhoneBindingActivity activity;

    PhoneBindingTimerTask(PhoneBindingActivity activity) {
        this.activity = activity;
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
