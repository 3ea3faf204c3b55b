/*
 * Confirmation handler for resetting defaults. The second button hands a ResetDefaultsRunnable to
 * showWaiting; the first button only dismisses the dialog.
 */
package com.tormelin.setting;

import com.tormelin.dialog.ConfirmDialog;

class ShowWaitingDialogListener implements ConfirmDialog.Listener {

	final SettingAll settings;
	final ConfirmDialog dialog;

	ShowWaitingDialogListener(SettingAll settingAll, ConfirmDialog confirmDialog) {
		this.settings = settingAll;
		this.dialog = confirmDialog;
	}

	public void doButton2() {
		this.settings.showWaiting(new ResetDefaultsRunnable(this));
	}

	@Override
	public void doButton1() {
		this.dialog.dismiss();
	}
}
