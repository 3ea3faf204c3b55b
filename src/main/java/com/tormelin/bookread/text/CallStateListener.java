/*
 * Forwards phone call state changes to the listener held by a ReadPhoneReceiver. Idle, off-hook
 * and ringing each call the matching method, and any other state is ignored.
 */
package com.tormelin.bookread.text;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final ReadPhoneReceiver receiver;

    CallStateListener(ReadPhoneReceiver telMgrReceiver) {
        this.receiver = telMgrReceiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // The receiver's listener is read again on each change and may be null, in which
                // case the event is dropped.
                if (receiver.listener != null) {
                    receiver.listener.onIdle();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (receiver.listener != null) {
                    receiver.listener.onOffhook();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (receiver.listener != null) {
                    receiver.listener.onRinging();
                }
                break;
            default:
                break;
        }
    }
}
