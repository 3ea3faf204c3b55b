/*
 * Treats the orientation option views as a single-choice group. The clicked view is selected and
 * its index goes to setOrientation, and every other option is deselected. A click on a view not in
 * the array deselects them all.
 */
package com.tormelin.setting;

import android.view.View;

class ColorOptionClickListener implements View.OnClickListener {

	final SettingAll settings;

	ColorOptionClickListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		for (int index = 0; index < this.settings.orientationOptionTexts.length; index += 1) {

			if (view == this.settings.orientationOptionTexts[index]) {
				this.settings.orientationOptionTexts[index].setSelected(true);
				this.settings.setOrientation(index);
			} else {
				this.settings.orientationOptionTexts[index].setSelected(false);
			}
		}

	}
}
