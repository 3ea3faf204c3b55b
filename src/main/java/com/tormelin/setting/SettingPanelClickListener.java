package com.tormelin.setting;

import android.view.View;

/** 点击查看更多设置*/
class SettingPanelClickListener implements View.OnClickListener
{
    final FontSettingPanel panel;
    SettingPanelClickListener(FontSettingPanel panel) { this.panel = panel; }
	@Override
	public void onClick(View v)
	{
		// Opens the font panel, passing true.
		panel.showFontPanel(true);
	}
}
