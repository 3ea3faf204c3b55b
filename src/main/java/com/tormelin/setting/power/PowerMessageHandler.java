/*
 * Runs brightness messages posted by SavePower on this handler's looper. A day message sets, and a
 * night message restores, the brightness carried in arg1, but only when obj is an Activity; any
 * other message is ignored.
 */
package com.tormelin.setting.power;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class PowerMessageHandler extends Handler {

    public PowerMessageHandler() {

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == SavePower.MSG_DAY_BRIGHTNESS && msg.obj != null
                && msg.obj instanceof Activity) {
            SavePower.setBrightness((Activity) msg.obj, msg.arg1);
        } else if (msg.what == SavePower.MSG_NIGHT_BRIGHTNESS
                && msg.obj != null && msg.obj instanceof Activity) {
            SavePower.restoreBrightness((Activity) msg.obj, msg.arg1);
        }
    }
}
