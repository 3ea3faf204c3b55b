/*
 * On each broadcast it receives, it asks the telephony service to report call-state changes to a
 * CallStateListener. That listener is built once and given this receiver, whose PhoneStateCallback
 * field is set through setListener.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ReadPhoneReceiver extends BroadcastReceiver {

	public interface PhoneStateCallback {
		void onIdle();

		void onRinging();

		void onOffhook();
	}

	PhoneStateListener phoneListener;
	PhoneStateCallback listener;

	public ReadPhoneReceiver() {
		phoneListener = new CallStateListener(this);
	}

	public void setListener(PhoneStateCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager phoneManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Every broadcast registers the same listener object again.
		phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
}
