/*
 * Live-updates horizontal character spacing while the seek bar moves. The value label, the stored
 * ReadSettings value and the demo panel are all set from the same progress, and then the panel is
 * redrawn. Touch start and stop need no handling.
 */
package com.tormelin.setting;

import android.widget.SeekBar;

class HorizontalSpacingListener implements SeekBar.OnSeekBarChangeListener {

	final SettingAll settings;

	HorizontalSpacingListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.settings.fontSpacingValue.setText(progress + "");
		ReadSettings.getInstance().setHorizontalSpacing(progress);
		this.settings.demoPanel.setH_spacing(seekBar.getProgress());
		this.settings.demoPanel.invalidate();

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
