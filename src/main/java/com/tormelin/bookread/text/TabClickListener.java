/*
 * Makes the page-turn tabs act as a radio group: an unselected tab sets the mode to its index,
 * becomes the only selected tab and hides the settings panel, while a selected tab is ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;

class TabClickListener implements View.OnClickListener{
	
	final TextViewerActivity activity;
	
	TabClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!v.isSelected()) {

			for (int i = 0; i < activity.pageTextViews.length; i++) {
				if (v == activity.pageTextViews[i]) {
					activity.setPageTurnMode(i);
					v.setSelected(true);
				} else {
					activity.pageTextViews[i].setSelected(false);
				}
			}
			activity.hideSettingPanel();
		}
	}
	
}
