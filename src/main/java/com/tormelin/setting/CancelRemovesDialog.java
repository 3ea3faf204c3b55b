/*
 * Cancel listener that removes the managed dialog with the stored id from SettingAll, so the next
 * showDialog builds it again.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class CancelRemovesDialog implements DialogInterface.OnCancelListener {

	final SettingAll settings;
	final int dialogId;

	CancelRemovesDialog(SettingAll settingAll, int id) {
		this.settings = settingAll;
		this.dialogId = id;
	}

	public void onCancel(DialogInterface dialog) {
		this.settings.removeDialog(this.dialogId);
	}
}
