/*
 * Runs the keep-screen-on option views as a single-choice group: the clicked view's index goes to
 * setKeepScreenOn and that view is selected, while all others are deselected.
 */
package com.tormelin.setting;

import android.view.View;

/**
 * 屏幕常亮设置菜单项点击事件
 * 
 */
class OptionGroupClickListener implements View.OnClickListener {

	final SettingAll settings;

	OptionGroupClickListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		for (int index = 0; index < this.settings.screenOnTexts.length; index += 1) {

			if (view == this.settings.screenOnTexts[index]) {
				this.settings.setKeepScreenOn(index);
				this.settings.screenOnTexts[index].setSelected(true);
			} else {
				this.settings.screenOnTexts[index].setSelected(false);
			}
		}

	}
}
