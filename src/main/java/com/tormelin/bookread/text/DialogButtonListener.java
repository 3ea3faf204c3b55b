/*
 * Confirm-dialog listener: the second button clicks the owner's confirm view and then dismisses
 * the dialog, while the first button only dismisses it.
 */
package com.tormelin.bookread.text;

import com.tormelin.dialog.ConfirmDialog;

class DialogButtonListener implements ConfirmDialog.Listener {
	
	final TicketDataListener holder;
	final ConfirmDialog dialog;
	
	DialogButtonListener(TicketDataListener holder, ConfirmDialog dialog) {
		this.holder = holder;
		this.dialog = dialog;
	}
	
	@Override
	public void doButton2() {
		holder.owner.views.comfirmView.performClick();
		dialog.dismiss();
	}
	
	@Override
	public void doButton1() {
		dialog.dismiss();
	}
}
