/*
 * Applies a font size picked from a list dialog: index which is saved as the size value, shown as
 * the stored value plus 12, and previewed as which plus 12.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class FontSizeClickListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;
	
	FontSizeClickListener(SettingAll settingAll){
		this.settingAll = settingAll;
	}
	public void onClick(DialogInterface dialog, int which) {
		ReadSettings.getInstance().setFontSizeValue(which, true);
		// Addition happens before string concatenation, so a stored 3 shows "15".
		settingAll.extraText.setText(ReadSettings.getInstance().getFontSize() + 12 + "");
		settingAll.demoPanel.setTextsize(which + 12);
		// Only index 6 leaves auto size alone; any other pick turns it off.
		if (which != 6) {
			ReadSettings.getInstance().setAutoSizeEnabled(false);
		}
		settingAll.demoPanel.invalidate();
		dialog.dismiss();
	}

}
