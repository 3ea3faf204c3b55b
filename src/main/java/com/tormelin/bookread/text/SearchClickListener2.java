/*
 * Opens in-book search from the menu: it logs the event, reports statistic 32, hides the menu with
 * its animation and then shows the search panel.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.common.statistics.StatisticsReporter;

class SearchClickListener2 implements View.OnClickListener {
	
	final TextViewerActivity activity;

	SearchClickListener2(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        Analytics.trackEventValue(activity, "20010", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u641c\u7d22");
        StatisticsReporter.report(32, 0);
        activity.hideMenuWithAnimation();
        activity.showSearchPanel();
	}
}
