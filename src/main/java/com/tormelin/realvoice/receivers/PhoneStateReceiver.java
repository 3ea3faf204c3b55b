/*
 * Reacts to phone broadcasts. For an outgoing-call broadcast it logs the dialed number. For any
 * other action it registers this receiver's CallStateListener for call-state changes through
 * PhoneStateUtil.
 */
package com.tormelin.realvoice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.PhoneStateUtil;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * There is one listener per receiver instance, so repeated broadcasts pass the same object to
     * listen.
     */
    PhoneStateListener stateListener = new CallStateListener(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error("action"+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Logger.error("call OUT:" + number);
        }else {
            PhoneStateUtil.listen(context,stateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }

    }
}
