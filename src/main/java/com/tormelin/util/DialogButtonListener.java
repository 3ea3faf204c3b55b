/*
 * Wraps a ConfirmDialog listener so each button runs the caller's callback, if any, and then
 * cancels the dialog; a null listener still closes it.
 */
package com.tormelin.util;

import com.tormelin.dialog.ConfirmDialog;

final class DialogButtonListener implements ConfirmDialog.Listener {
	
	private final ConfirmDialog.Listener listener;
	
	private final ConfirmDialog dialog;

	DialogButtonListener(ConfirmDialog.Listener listener, ConfirmDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void doButton1() {
		if (null != listener) {
			listener.doButton1();
		}
		if (null != dialog) {
			dialog.cancel();
		}
	}

	@Override
	public void doButton2() {
		if (null != listener) {
			listener.doButton2();
		}
		if (null != dialog) {
			dialog.cancel();
		}
	}

}
