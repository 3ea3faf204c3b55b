/*
 * On dismissal, removes the managed dialog with this id from SettingAll, so a later showDialog
 * rebuilds it instead of reusing it.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DismissRemovesDialogId implements DialogInterface.OnDismissListener {

	final SettingAll settings;
	final int dialogId;

	DismissRemovesDialogId(SettingAll settingAll, int id) {
		this.settings = settingAll;
		this.dialogId = id;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.settings.removeDialog(this.dialogId);
	}
}
