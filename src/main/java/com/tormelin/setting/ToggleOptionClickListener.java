/*
 * Single-choice group for the eye-strain duration views: the clicked view's index goes to
 * setEyeStrainTime and that view is selected, while every other view is deselected.
 */
package com.tormelin.setting;

import android.view.View;

/**
 * 护眼时长设置菜单项点击事件
 * 
 */
class ToggleOptionClickListener implements View.OnClickListener {

	final SettingAll settings;

	ToggleOptionClickListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		for (int index = 0; index < this.settings.eyeStrainTexts.length; index += 1) {

			if (view == this.settings.eyeStrainTexts[index]) {
				this.settings.setEyeStrainTime(index);
				this.settings.eyeStrainTexts[index].setSelected(true);
			} else {
				this.settings.eyeStrainTexts[index].setSelected(false);
			}
		}

	}
}
