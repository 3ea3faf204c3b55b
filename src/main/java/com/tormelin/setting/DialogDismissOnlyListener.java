/*
 * Dismisses the dialog on any button press and does nothing else; the which argument is ignored.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DialogDismissOnlyListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	DialogDismissOnlyListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
