/*
 * Main-thread handler that fades and lifts the add-number label. Every message lowers the shared
 * addNumAlpha and increments addNumOffset. A what of 1 applies these values to the label until the
 * alpha reaches zero, then cancels addNumTimer and hides the label.
 */
package com.tormelin.home;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class FadeOutHandler extends Handler {
    final Changdu activity;

    FadeOutHandler(Changdu activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Example: starting at 255, 22 steps of 5 bring the alpha to 145, and then 19 steps of 8
        // reach -7, which ends the fade.
        if (activity.addNumAlpha >= 150)
            activity.addNumAlpha = activity.addNumAlpha - 5;
        else
            activity.addNumAlpha = activity.addNumAlpha - 8;
        activity.addNumOffset++;
        switch (msg.what) {
            case 1:
                if (activity.addNumAlpha > 0) {
                    activity.addNumText.setTextColor(Color.argb(activity.addNumAlpha, 254, 46, 0));
                    // The bottom padding is updated only on even offsets and set to half the
                    // offset, so the label rises one pixel every two ticks.
                    if (activity.addNumOffset % 2 == 0)
                        activity.addNumText.setPadding(0, 0, 0, activity.addNumOffset / 2);
                } else {
                    activity.addNumTimer.cancel();
                    activity.addNumText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
