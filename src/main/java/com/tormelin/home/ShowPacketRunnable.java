/*
 * Shows the prepared packet dialog after its delay, but only if the activity has focus and the
 * dialog was not cleared.
 */
package com.tormelin.home;

import android.app.Activity;

final class ShowPacketRunnable implements Runnable {
	ShowPacketRunnable(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void run() {
		if (activity.hasWindowFocus() && PacketDialog.dialog != null) {
			PacketDialog.dialog.show();
		}
	}
}
