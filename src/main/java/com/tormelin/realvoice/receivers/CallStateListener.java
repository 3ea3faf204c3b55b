/*
 * Logs each call-state change delivered to this PhoneStateListener: idle, off-hook and ringing,
 * with the incoming number logged only when ringing. The PhoneStateReceiver passed in is kept as a
 * field, and the shown callback does nothing beyond logging.
 */
package com.tormelin.realvoice.receivers;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tormelin.changdulib.util.Logger;

class CallStateListener extends PhoneStateListener {
    final PhoneStateReceiver receiver;

    CallStateListener(PhoneStateReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // A state other than the three TelephonyManager constants falls through the switch and
        // logs nothing.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.error("  挂断");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.error("  接听");
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.error("响铃:来电号码" + incomingNumber);
                break;
        }
    }
}
