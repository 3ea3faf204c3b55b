/*
 * Cancels the delete confirmation dialog from its negative button and leaves the panel's tasks and
 * keyword list untouched.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

class DeleteOptionCancelListener implements DialogInterface.OnClickListener {
	final DeleteOptionListener parent;

	DeleteOptionCancelListener(DeleteOptionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
	}
}
