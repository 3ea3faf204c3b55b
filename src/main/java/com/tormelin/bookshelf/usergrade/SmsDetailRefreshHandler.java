/*
 * Handler that shows the activity's smiley view on any message, whatever msg.what holds.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

class SmsDetailRefreshHandler extends Handler {
    final SmsDetailActivity activity;


    SmsDetailRefreshHandler(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.smileyView.setShow(true);
    }
}
