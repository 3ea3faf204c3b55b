package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Applies the screen orientation picked in the orientation-options dialog.
 */
class TurnModeChooserListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	TurnModeChooserListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {

		// The label may not exist in the current layout; the setting is saved either way.
		if (settings.orientationText != null) {
			settings.orientationText
					.setText(SettingAll.orientationOptions[which]);
		}
		dialog.dismiss();

		// Shifts the row index to the stored orientation: row 0 maps to 2, row 1 to 0, row 2 to 1.
		int turnMode = (which + 2) % 3;
		settings.keepProperties = true;

		ReadSettings.getInstance().setSettingsApplied(true);
		ReadSettings.getInstance().setOrientation(turnMode);

	}
}
