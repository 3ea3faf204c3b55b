/*
 * Main-thread handler that counts up the gift-coin label. Each message with what 1 adds one to the
 * shown number, and the gift-coin timer is cancelled once the next value would pass goldTarget.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class CountUpHandler extends Handler {
    final Changdu activity;

    CountUpHandler(Changdu activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // The label text is the running count, so it must parse as an integer, or
                // Integer.valueOf throws.
                int temp = Integer.valueOf(activity.giftCoinText.getText().toString());
                temp++;
                // Example: with a target of 5 and a shown 5, temp is 6, so the label stays 5 and
                // the timer stops.
                if (temp <= activity.goldTarget) {
                    activity.giftCoinText.setText(String.valueOf(temp));
                } else
                    activity.giftCoinTimer.cancel();
                break;
            }
            default:
                break;
        }
    }
}
