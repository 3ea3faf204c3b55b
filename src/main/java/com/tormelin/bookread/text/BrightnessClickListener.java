/*
 * Steps screen brightness down or up by 5 when the minus or plus button is tapped, keeping it
 * within 0 to 255. The new value then goes to the regulator, the seek bar and the saved settings,
 * in that order.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class BrightnessClickListener implements View.OnClickListener {
	
	final TextViewerActivity activity;

	BrightnessClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Without a regulator there is no brightness value to read, so the tap does nothing.
		if (activity.brightnessRegulator != null) {
			// A manual brightness step first clears nightMode and refreshes the light button to
			// match.
			if (activity.nightMode) {
				activity.nightMode = !activity.nightMode;
				activity.updateLightButton(activity.nightMode);
			}
			int progress = activity.brightnessRegulator.getBrightData();
            switch (v.getId()) {
            case R.id.lightness_num_min:
                if(progress <= 0){
                    ToastUtils.showShort(activity.getResources().getString(R.string.light_min_tip));
                    break;
                }  
                // Values within 5 of the floor clamp to 0, e.g. 3 becomes 0 while 12 becomes 7.
                if(progress > 5){
                    progress -= 5;
                }else{
                    progress = 0;
                }
                Analytics.trackEventValue(activity, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
                activity.brightnessRegulator.setProgressData(progress);
                activity.brightnessSeekBar.setProgress(progress);
                activity.brightnessRegulator.saveProgressData(progress);       
                break;
            case R.id.lightness_num_max:
                if(progress >= 255){
                    ToastUtils.showShort(activity.getResources().getString(R.string.light_max_tip));
                    break;
                }  
                // Values from 250 up clamp to 255, e.g. 252 becomes 255 while 240 becomes 245.
                if(progress >= 250){
                    progress = 255;
                }else{
                    progress += 5;
                }
                Analytics.trackEventValue(activity, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
                activity.brightnessRegulator.setProgressData(progress);
                activity.brightnessSeekBar.setProgress(progress);
                activity.brightnessRegulator.saveProgressData(progress);       
                break;
            }
        } 
	}
}
