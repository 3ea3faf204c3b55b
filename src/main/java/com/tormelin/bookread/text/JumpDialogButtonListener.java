/*
 * Jump dialog buttons: the second runs the activity's jump confirm listener with this dialog,
 * which parses and applies the percentage, and the first only dismisses the dialog.
 */
package com.tormelin.bookread.text;

import com.tormelin.dialog.ViewDialog;

class JumpDialogButtonListener implements ViewDialog.Listener {
	
	final JumpPercentClickListener parent;
	final ViewDialog dialog;
	
	JumpDialogButtonListener(JumpPercentClickListener parent, ViewDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void doButton2(int viewId) {
		parent.activity.jumpConfirmListener.onClick(dialog, 0);
	};

	@Override
	public void doButton1(int viewId) {
		dialog.dismiss();
	}
}
