/*
 * Turns action messages whose what equals 3101 into a FindActivity reload; all other messages are
 * ignored.
 */
package com.tormelin.finder;

import android.os.Message;

import com.tormelin.zone.ndaction.NdActionHandler;

class ReloadHandler extends NdActionHandler {

	ReloadHandler(FindActivity findActivity) {
		this.outerActivity = findActivity;
	}

	final FindActivity outerActivity;

	public void handleMessage(Message msg) {
		if (msg.what == 3101) {
			outerActivity.reload();
		}
	}

}
