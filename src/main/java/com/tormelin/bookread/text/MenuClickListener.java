/*
 * Toggles the menu guide. A click while it shows dismisses it; otherwise it is styled for day or
 * night mode, shown and offset below the status bar when that is visible, and the search menu
 * state is refreshed.
 */
package com.tormelin.bookread.text;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.setting.ReadSettings;

class MenuClickListener implements View.OnClickListener{

	final TextViewerActivity activity;
	
	MenuClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.guideHelper.isShowing()) {
			activity.guideHelper.dismiss(activity);
		} else {
			activity.guideHelper.setDayMode(activity.settingContent.isDayMode());
			int resId = activity.settingContent.isDayMode() ? R.drawable.text_common_menu_bg_day
					: R.drawable.text_common_menu_bg;
			activity.guideHelper.setBackgroundResource(resId);
			activity.guideHelper.show(activity);
			activity.updateSearchMenuState();
			
			// Stays 0 when the status bar is hidden, so the menu sits at the top.
			int statusHeight = 0;
			if (ReadSettings.getInstance().isShowStatusBar()) {
				statusHeight = StatusBarHelper.getStatusBarHeight(activity);
			}
			activity.guideHelper.setTopOffset(statusHeight);
			// The menu-update guide shows once, and only for a book with an id that is not an EPUB
			// file, in portrait; clearing the flag stops it from repeating.
			if (activity.isTopWizardShown()) {
				if (!TextUtils.isEmpty(activity.bookId)
						&& !activity.isFileSuffix(".epub")
						&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					GuideManager.showDelayed(activity,
							GuideManager.GuideType.menu_update, 0);
					activity.setTopWizardShown(false);
				}

			}
		}
	}
}
