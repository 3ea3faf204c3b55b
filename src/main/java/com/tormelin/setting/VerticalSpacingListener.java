/*
 * Live-updates line spacing from the seek bar and redraws the demo panel after each change.
 */
package com.tormelin.setting;

import android.widget.SeekBar;

class VerticalSpacingListener implements SeekBar.OnSeekBarChangeListener {

	final SettingAll settings;

	VerticalSpacingListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// A progress of 0 is raised to 1 before the label and ReadSettings receive it, so both
		// hold at least 1; the demo panel takes the raw seek bar progress.
		if (progress == 0) {
			progress = 1;
		}
		this.settings.lineSpacingValue.setText(progress + "");
		ReadSettings.getInstance().setVerticalSpacing(progress);
		this.settings.demoPanel.setV_spacing(seekBar.getProgress());
		this.settings.demoPanel.invalidate();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
