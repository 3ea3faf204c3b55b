/*
 * Cancels the dialog on any button press; the button index and the held SettingAll are both
 * ignored.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	CancelDialogListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
