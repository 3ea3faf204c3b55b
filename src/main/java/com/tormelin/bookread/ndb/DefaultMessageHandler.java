/*
 * Handler for the chapter list activity that only calls the base handleMessage, which does
 * nothing, so messages posted to it have no effect.
 */
package com.tormelin.bookread.ndb;

import android.os.Handler;
import android.os.Message;

class DefaultMessageHandler extends Handler {
    final NdbType1Activity activity;

    DefaultMessageHandler(NdbType1Activity owner) {
        activity = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
