/*
 * Hides the percent panel if it is visible, logs an analytics event and turns to the previous or
 * next page for the backward and forward buttons, then sets firstLoad2.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;

//上一章、下一章按钮监听器
class ChapterButtonListener implements View.OnClickListener{

	final TextViewerActivity activity;
	
	ChapterButtonListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		View percentView = activity.findViewById(R.id.ll_percent);
		if (percentView != null){
			if (percentView.getVisibility() == View.VISIBLE){
				percentView.setVisibility(View.GONE);
			}
		}

		switch (v.getId()) {
		case R.id.button_backwark:
			Analytics.trackEventValue(activity, "20008", "文本阅读_上一篇");
			activity.turnToPreviousPage(false, false, false, true);
			break;
		case R.id.button_forware:
			Analytics.trackEventValue(activity, "20009", "文本阅读_下一篇");
			activity.turnToNextPage(false, false, 0, false, true);
			break;

		default:
			break;
		}
		// Runs after the switch, so it is set even for ids that match no case.
		activity.firstLoad2 = true;
	}
}
