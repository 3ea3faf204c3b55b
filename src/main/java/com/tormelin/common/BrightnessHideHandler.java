/*
 * Hides the brightness panel when a message with code 1635 arrives; the seek and option listeners
 * remove pending messages with that code to keep the panel open.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Message;

class BrightnessHideHandler extends Handler {
    final BrightnessRegulator regulator;

    BrightnessHideHandler(BrightnessRegulator regulator) {
        super();
        this.regulator = regulator;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1635: {
                regulator.hideBrightnessPanel();
                break;
            }
            default: {
                super.handleMessage(msg);
            }
        }
    }
}
