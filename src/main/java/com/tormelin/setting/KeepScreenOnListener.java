/*
 * Applies the keep-screen-on option picked in a list dialog. The row index goes straight to
 * ScreenSettings.setKeepScreenOn. If the label exists, it shows the entry at that index of
 * options_keep_screen_on.
 */
package com.tormelin.setting;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.tormelin.R;
import com.tormelin.setting.power.ScreenSettings;

class KeepScreenOnListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	KeepScreenOnListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		ScreenSettings.setKeepScreenOn(which);
		Resources resources = this.settings.getResources();
		if (this.settings.keepScreenOnText != null) {

			String[] allMenus = resources
					.getStringArray(R.array.options_keep_screen_on);

			this.settings.keepScreenOnText.setText(allMenus[which]);
		}
	}
}
