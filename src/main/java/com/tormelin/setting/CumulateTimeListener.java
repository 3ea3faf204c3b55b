/*
 * Applies the eye-strain duration picked in a list dialog. The row index is stored as is through
 * ReadSettings. If the label exists, it shows the entry at that same index of
 * options_cumulate_time, so that array's order must match the rows shown.
 */
package com.tormelin.setting;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.tormelin.R;

class CumulateTimeListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	CumulateTimeListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		ReadSettings.getInstance().setCumulateTime(which);
		if (this.settings.eyeStrainText != null) {
			Resources resources = this.settings.getResources();

			String[] allMenus = resources
					.getStringArray(R.array.options_cumulate_time);

			this.settings.eyeStrainText.setText(allMenus[which]);
		}
	}
}
