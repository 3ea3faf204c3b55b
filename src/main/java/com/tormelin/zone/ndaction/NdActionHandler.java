/*
 * Relays three message codes onto an optional NdActionCallback, on the thread of the Looper this
 * Handler was created with. MSG_SUCCESS passes msg.obj to onData, MSG_START calls onStart and
 * MSG_FAIL calls onFinish. While no callback is set these messages are dropped, and other codes go
 * to the default Handler processing.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Message;

public class NdActionHandler extends Handler {
    public static final int MSG_SUCCESS = 3100;
    public static final int MSG_START = 3101;
    public static final int MSG_FAIL = 3102;

    private NdActionCallback actionCallback;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                if (actionCallback != null) {
                    actionCallback.onData(msg.obj);
                }
                break;
            case MSG_START:
                if (actionCallback != null) {
                    actionCallback.onStart();
                }
                break;

            case MSG_FAIL:
                if (actionCallback != null) {
                    actionCallback.onFinish();
                }
                break;

            default:
                super.handleMessage(msg);

        }
    }

    public void setCallback(NdActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * Every method is empty by default, so a caller overrides only the events it needs.
     */
    public static class NdActionCallback {
        public void onData(Object obj) {
        }

        public void onStart() {
        }

        public void onFinish() {
        }
    }

}
