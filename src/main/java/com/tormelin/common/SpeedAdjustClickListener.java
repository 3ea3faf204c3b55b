/*
 * Steps the auto-scroll speed by 5 for the slow and fast labels, clamped to 0 to 100. It reads the
 * current value from progressText, then stores and previews the new value uncommitted. When the
 * panel can show, it commits the stored speed and calls onSpeedCommitted. Without a listener
 * nothing happens.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

class SpeedAdjustClickListener implements View.OnClickListener {
	final RollingPanel panel;

	SpeedAdjustClickListener(RollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.listener == null) {
			return;
		}
		// progressText must hold plain digits, or this throws NumberFormatException.
		int progress = Integer.valueOf(panel.progressText.getText().toString());
		if (panel.listener != null) {
			panel.listener.onTrackingStarted();
		}

		switch (v.getId()) {
		case R.id.label_slow:
			// 3 becomes 0 and 40 becomes 35; on the fast side 97 becomes 100.
			if (progress <= 5) {
				progress = 0;
			} else {
				progress -= 5;
			}
			ReadSettings.getInstance().setScrollSpeed(ReadSettings.getInstance().getScrollMode(),
					progress, false);
			if (panel.listener != null) {
				panel.listener.onSpeedPreview(progress);
			}
			panel.setSpeedText(progress);
			break;
		case R.id.label_rapid:
			if (progress >= 95) {
				progress = 100;
			} else {
				progress += 5;
			}
			ReadSettings.getInstance().setScrollSpeed(ReadSettings.getInstance().getScrollMode(),
					progress, false);
			if (panel.listener != null) {
				panel.listener.onSpeedPreview(progress);
			}
			panel.setSpeedText(progress);
			break;
		}

		if (!panel.canShow()) {
			return;
		}

		ReadSettings.getInstance().setScrollSpeed(ReadSettings.getInstance().getScrollMode(),
				ReadSettings.getInstance().getScrollSpeed(), true);

		if (panel.listener != null) {
			panel.listener.onSpeedCommitted();
		}
	}
}
