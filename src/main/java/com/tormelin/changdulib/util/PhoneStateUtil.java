/*
 * listen only forwards to the inherited listenPhoneState with the same context, listener and event
 * mask.
 */
package com.tormelin.changdulib.util;

import android.content.Context;
import android.telephony.PhoneStateListener;

/**
 * Registers phone state listeners.
 */
public class PhoneStateUtil extends PhoneUtils {

	public static void listen(Context context, PhoneStateListener listener, int events) {
		listenPhoneState(context, listener, events);
	}
}
