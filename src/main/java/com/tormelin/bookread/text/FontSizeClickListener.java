/*
 * Steps the font size down or up by one, starting from the number shown in progressText and
 * staying within 0 to 48. Each step updates the label and the stored size, then re-runs onResume
 * with schemeChanged set.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.setting.ReadSettings;

class FontSizeClickListener implements View.OnClickListener {
	
	final TextViewerActivity activity;

	FontSizeClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The current size is read back from the label, so progressText must hold a decimal
		// integer; otherwise Integer.valueOf throws.
		int progress = Integer.valueOf(activity.progressText.getText().toString());
        switch (v.getId()) {
        case R.id.font_num_min:
            if(progress <= 0){
                ToastUtils.showShort(activity.getResources().getString(R.string.font_min_tip));
                break;
            }
            Analytics.trackEventValue(activity, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
            progress -= 1;
            activity.progressText.setText(progress + "");
            ReadSettings.getInstance().setTextSize(progress, true);
            
            activity.schemeChanged = true;
            activity.onResume();
            break;
        case R.id.font_num_max:
            // At 48 or above only the limit toast appears; e.g. 47 becomes 48, and a second tap
            // then shows the toast.
            if(progress >= 48){
                ToastUtils.showShort(activity.getResources().getString(R.string.font_max_tip));
                break;
            }
            Analytics.trackEventValue(activity, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
            progress += 1;
            activity.progressText.setText(progress + "");
            ReadSettings.getInstance().setTextSize(progress, true);
            
            activity.schemeChanged = true;
            activity.onResume();
            break;
        }
        
	}

}
