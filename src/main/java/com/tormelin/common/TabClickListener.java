/*
 * Hides the panel and reports a newly picked tab's index in tabs to onTabSelected, also storing it
 * as the scroll model in read mode 1. Then it marks only the clicked tab selected and reopens the
 * panel.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

class TabClickListener implements View.OnClickListener {
	final RollingPanel panel;

	TabClickListener(RollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {

		panel.hide(false);
		for (int i = 0; i < panel.tabs.length; i++) {
			if (v == panel.tabs[i] && !v.isSelected()) {
				if (ReadSettings.getInstance().getReadMode() == 1) {
					AppUtil.setCrollModel(i);
				}
				panel.listener.onTabSelected(i);
			}
			panel.tabs[i].setSelected(v == panel.tabs[i]);
		}
		panel.show(true);
	}
}
