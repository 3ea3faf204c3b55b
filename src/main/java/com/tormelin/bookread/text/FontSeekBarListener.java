/*
 * Stores the text size on every seek bar move. When the drag ends, it logs the change and calls
 * the activity's onResume directly, with schemeChanged set, so the resume path picks up the new
 * size.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;

import com.tormelin.Analytics;
import com.tormelin.setting.ReadSettings;

class FontSeekBarListener implements SeekBar.OnSeekBarChangeListener  {
	
	final TextViewerActivity activity;

	FontSeekBarListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The size is written on each progress change, not only when the drag ends.
		ReadSettings.getInstance().setTextSize(progress, true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Analytics.trackEventValue(activity, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
        
        activity.schemeChanged = true;
        activity.onResume();
	}

}
