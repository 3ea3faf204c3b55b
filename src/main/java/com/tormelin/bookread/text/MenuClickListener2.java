/*
 * Dispatches taps from the reading menu's buttons. The light button flips nightMode. Both settings
 * entries and the font button log the same event, report statistic 34 and open reader settings,
 * with only the font button passing true. Taps from other view ids are ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.statistics.StatisticsReporter;

class MenuClickListener2 implements View.OnClickListener {
	
	final TextViewerActivity activity;

	MenuClickListener2(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lighting:
                activity.nightMode = !activity.nightMode;
                activity.updateLightButton(activity.nightMode);
                break;
            // Two view ids share this branch, so either settings button opens settings with false.
            case R.id.more_setting:
            case R.id.ll_more_setting:
                Analytics.trackEventValue(activity, "20012", "\u6587\u672c\u9605\u8bfb_\u8bbe\u7f6e");
                StatisticsReporter.report(34, 0);
                activity.openReaderSettings(false);
                break;
            case R.id.btn_font:
                //字体设置
                Analytics.trackEventValue(activity, "20012", "\u6587\u672c\u9605\u8bfb_\u8bbe\u7f6e");
                StatisticsReporter.report(34, 0);
                activity.openReaderSettings(true);
                break;
        }
	}
}
