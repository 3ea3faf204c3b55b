/*
 * Clears PacketDialog's static dialog when it is dismissed, so later null checks see it gone.
 */
package com.tormelin.home;

import android.content.DialogInterface;

final class PacketDismissListener implements DialogInterface.OnDismissListener {

	PacketDismissListener() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PacketDialog.clearDialog();
	}
}
