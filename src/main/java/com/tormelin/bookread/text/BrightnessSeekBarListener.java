/*
 * Applies seek bar brightness live while the user drags, and saves it only when the drag ends.
 * Ending the drag also turns nightMode off.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;

import com.tormelin.Analytics;

	class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		
		final TextViewerActivity activity;

		BrightnessSeekBarListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Each change is applied through the regulator but not saved; saveProgressData runs
			// once, in onStopTrackingTouch.
			if (activity.brightnessRegulator != null) {
				activity.brightnessRegulator.setProgressData(progress);
                seekBar.setProgress(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		    Analytics.trackEventValue(activity, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
			if (activity.brightnessRegulator != null) {
				activity.brightnessRegulator.saveProgressData(seekBar.getProgress());
			}
			// Ending a drag clears nightMode and refreshes the light button, just as the plus and
			// minus buttons do.
			if (activity.nightMode) {
				activity.nightMode = !activity.nightMode;
				activity.updateLightButton(activity.nightMode);
			}
		}

	}
