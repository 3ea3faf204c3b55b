/*
 * Flips the selected state of one of three checkboxes in the page settings view: always turn next,
 * save one line, and turn by sound key. The panel id and the checkbox id of each option lead to
 * the same branch, and the checkbox is looked up by id, so it is toggled whichever was tapped.
 * Only the view state changes here; SaveReadOptionsDialogListener later reads these states into
 * ReadSettings. Other ids do nothing.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.R;

/**
 * 多选项效果切换
 * 
 */
class ReadOptionToggleListener implements View.OnClickListener {

	final SettingAll settings;

	ReadOptionToggleListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		boolean selected = false;
		switch (view.getId()) {
		case R.id.panel_always_turn_next:
		case R.id.check_always_turn_next:
			selected = !this.settings.pageSettingView.findViewById(
					R.id.check_always_turn_next).isSelected();
			this.settings.pageSettingView.findViewById(
					R.id.check_always_turn_next).setSelected(selected);
			break;
		case R.id.panel_save_one_line:
		case R.id.checkBox_save_one_line:
			selected = !this.settings.pageSettingView.findViewById(
					R.id.checkBox_save_one_line).isSelected();
			this.settings.pageSettingView.findViewById(
					R.id.checkBox_save_one_line).setSelected(selected);
			break;
		case R.id.panel_turn_by_soundkey:
		case R.id.checkBox_turn_by_soundkey:
			selected = !this.settings.pageSettingView.findViewById(
					R.id.checkBox_turn_by_soundkey).isSelected();
			this.settings.pageSettingView.findViewById(
					R.id.checkBox_turn_by_soundkey)
					.setSelected(
							selected);
			break;
		}
	}
}
