/*
 * Dialog click listener that dismisses the dialog for any button or item index, without reading
 * which or touching settingAll.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;
	
	DismissClickListener(SettingAll settingAll){
		this.settingAll = settingAll;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
