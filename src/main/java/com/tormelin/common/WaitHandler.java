/*
 * Ends the waiting screen through Wait.stopWaiting on any message, whatever its code.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Message;

final class WaitHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        Wait.stopWaiting();
    }
}
