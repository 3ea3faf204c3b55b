/*
 * Main-thread handler for the network check screen. Message 1 scrolls the trace to the bottom.
 * Message 4 clears the running flag and disables the right navigation button, and message 8 sets
 * both back.
 */
package com.tormelin.setting;

import android.os.Handler;
import android.os.Message;

class NetCheckHandler extends Handler {
    final NetCheckActivity activity;

    NetCheckHandler(NetCheckActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 1:
            if(this.activity.scrollView != null) {
                // 130 is View.FOCUS_DOWN, so the scroll view jumps to its end.
                this.activity.scrollView.fullScroll(130);
            }
            break;
        case 4:
            this.activity.running = false;
            this.activity.navigationBar.setRightEnable(false);
            break;
        case 8:
            this.activity.running = true;
            this.activity.navigationBar.setRightEnable(true);
        }

    }
}
