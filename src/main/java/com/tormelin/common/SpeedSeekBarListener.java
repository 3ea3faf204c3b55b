/*
 * Seek-bar version of the speed control. Drag start calls onTrackingStarted, and each change
 * previews and relabels the speed. Release commits the stored speed and calls onSpeedCommitted
 * when the panel can show.
 */
package com.tormelin.common;

import android.widget.SeekBar;

import com.tormelin.setting.ReadSettings;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final RollingPanel panel;

	SpeedSeekBarListener(RollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (!panel.canShow()) {
			return;
		}

		ReadSettings.getInstance().setScrollSpeed(ReadSettings.getInstance().getScrollMode(),
				ReadSettings.getInstance().getScrollSpeed(), true);

		if (panel.listener != null) {
			panel.listener.onSpeedCommitted();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (panel.listener != null) {
			panel.listener.onTrackingStarted();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are stored; programmatic changes still preview and relabel.
		if (fromUser) {
			ReadSettings.getInstance().setScrollSpeed(ReadSettings.getInstance().getScrollMode(),
					progress, false);
		}

		if (panel.listener != null) {
			panel.listener.onSpeedPreview(progress);
		}

		panel.setSpeedText(progress);
	}
}
