/*
 * Treats the page-turn option views as a single-choice group. applyTurnMode gets the clicked
 * view's index before that view is selected, and every other option is deselected.
 */
package com.tormelin.setting;

import android.view.View;

/**
 * 翻页设置菜单项点击事件
 * 
 */
class SelectableGroupClickListener implements View.OnClickListener {

	final SettingAll settings;

	SelectableGroupClickListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		for (int index = 0; index < this.settings.turnPageTexts.length; index += 1) {

			if (view == this.settings.turnPageTexts[index]) {
				this.settings.applyTurnMode(index);
				view.setSelected(true);
			} else {
				this.settings.turnPageTexts[index].setSelected(false);
			}
		}

	}
}
