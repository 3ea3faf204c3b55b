/*
 * Dismiss listener that removes the managed dialog with the stored id from SettingAll, so the next
 * showDialog creates it again.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DismissRemovesDialog implements DialogInterface.OnDismissListener {

	final SettingAll settings;
	final int dialogId;

	DismissRemovesDialog(SettingAll settingAll, int id) {
		this.settings = settingAll;
		this.dialogId = id;
	}

	public void onDismiss(DialogInterface dialog) {
		this.settings.removeDialog(this.dialogId);
	}
}
