package com.tormelin.cartoon.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class HourAndMinReceiver.
 */
class HourAndMinReceiver extends BroadcastReceiver {

	/** The text. */
	final HourAndMinText text;

	/**
	 * Instantiates a new hour and min receiver.
	 *
	 * @param text the text
	 */
	HourAndMinReceiver(HourAndMinText text) {
		super();
		this.text = text;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Refreshes the displayed time on every broadcast this receiver is registered for. The
		// intent is not checked.
		text.updateTime();
	}
}
