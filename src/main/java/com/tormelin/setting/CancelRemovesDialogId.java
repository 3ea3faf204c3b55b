/*
 * When the dialog is cancelled, removes the managed dialog with this id from SettingAll, so a
 * later showDialog creates it anew.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class CancelRemovesDialogId implements DialogInterface.OnCancelListener {

	final SettingAll settings;
	final int dialogId;

	CancelRemovesDialogId(SettingAll settingAll, int id) {
		this.settings = settingAll;
		this.dialogId = id;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.settings.removeDialog(this.dialogId);
	}
}
