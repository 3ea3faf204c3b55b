/*
 * Handles the page settings dialog. The second button copies the selected state of the three page
 * checkboxes into ReadSettings, marks the settings applied and dismisses the dialog. The first
 * button cancels without saving anything. The states come from the pageSettingView views that
 * ReadOptionToggleListener toggles.
 */
package com.tormelin.setting;

import com.tormelin.R;
import com.tormelin.dialog.ViewDialog;

class SaveReadOptionsDialogListener implements ViewDialog.Listener {

	final SettingAll settings;
	final ViewDialog dialog;

	SaveReadOptionsDialogListener(SettingAll settingAll, ViewDialog viewDialog) {
		this.settings = settingAll;
		this.dialog = viewDialog;
	}

	public void doButton2(int which) {
		ReadSettings settings = this.settings.settings;

		settings.setSaveOneLine(this.settings.pageSettingView.findViewById(
				R.id.checkBox_save_one_line).isSelected());
		settings.setAlwaysTurnNext(this.settings.pageSettingView.findViewById(
				R.id.check_always_turn_next).isSelected());
		settings.setTurnBySoundKey(this.settings.pageSettingView.findViewById(
				R.id.checkBox_turn_by_soundkey).isSelected());

		settings.setSettingsApplied(true);
		settings.setTurnBySoundKey(this.settings.pageSettingView.findViewById(
				R.id.checkBox_turn_by_soundkey).isSelected());

		this.dialog.dismiss();
	}

	public void doButton1(int which) {
		this.dialog.cancel();
	}
}
