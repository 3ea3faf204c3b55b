/*
 * Manages the panel's switch animation: buttons stay unclickable while it runs. At the start the
 * new layout is shown; at the end the original layout is hidden and the demo panel and settings
 * are refreshed.
 */
package com.tormelin.setting;

import android.view.View;
import android.view.animation.Animation;

import com.tormelin.R;

class SettingPanelAnimationListener implements Animation.AnimationListener
{
    final FontSettingPanel panel;
    SettingPanelAnimationListener(FontSettingPanel panel){this.panel = panel;}

	@Override
	public void onAnimationStart(Animation arg0)
	{
        if (panel.activity != null)
        {
            View notchoicedLayout = panel.activity.findViewById(R.id.font_setting_new_layout);
            notchoicedLayout.setVisibility(View.VISIBLE);
        }
        panel.setButtonClickable(false);
	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
        // Clicks are enabled again before the refresh calls below, which run even when no activity
        // is set.
        panel.setButtonClickable(true);

        // 动画结束后隐藏原布局
        if (panel.activity != null)
        {
            View choicedLayout = panel.activity.findViewById(R.id.theme_setting_origin_layout);
            if (choicedLayout != null)
            {
                choicedLayout.setVisibility(View.GONE);
            }
        }
        panel.applyDemoPanel();
        panel.onSettingsChanged();
	}
}
