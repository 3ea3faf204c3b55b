/*
 * Dialog button handler that only dismisses the dialog; the SettingAll reference is kept but never
 * read.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	DialogDismissListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
