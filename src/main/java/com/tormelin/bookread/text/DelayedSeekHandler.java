/*
 * Handles message 3326, which PercentSeekBarListener sends 300 ms after a seek. It saves the
 * current reading position, passes it to the gesture history's resetAndPush and refreshes the
 * revoke button.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class DelayedSeekHandler extends Handler {
    final TextViewerActivity activity;

    DelayedSeekHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3326) {
            ReadPosition pos = new ReadPosition();
            activity.saveReadingPosition(pos);
            activity.textDraw.getGestureState().resetAndPush(pos);
            activity.updateRevokeButton();
        }
    }
}
