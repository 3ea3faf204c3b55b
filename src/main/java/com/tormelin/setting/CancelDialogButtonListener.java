/*
 * Dialog button handler that only cancels the dialog; onClick never reads the SettingAll reference
 * it holds.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class CancelDialogButtonListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	CancelDialogButtonListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
