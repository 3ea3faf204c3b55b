/*
 * An animation listener bound to one FontSettingPanel. onAnimationStart disables the panel's
 * buttons and onAnimationEnd enables them again, so taps made while the panel slides are ignored.
 */
package com.tormelin.setting;

import android.view.View;
import android.view.animation.Animation;

import com.tormelin.R;

/**
 * The font panel slides out: the tabs wait for the end of the slide, and the panel is hidden
 * then; the settings it changed are shown on the demo.
 */
class SettingPanelCloseAnimationListener implements Animation.AnimationListener
{
    final FontSettingPanel panel;
    SettingPanelCloseAnimationListener(FontSettingPanel panel){this.panel = panel;}

	@Override
	public void onAnimationStart(Animation arg0)
	{
        panel.setButtonClickable(false);
	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
        panel.setButtonClickable(true);
        if (panel.activity != null)
        {
            View fontLayout = panel.activity.findViewById(R.id.font_setting_new_layout);
            if (fontLayout != null)
            {
                fontLayout.setVisibility(View.GONE);
            }
        }
        // These two calls run even when the activity or the layout is missing, because the null
        // checks only skip hiding the layout.
        panel.applyDemoPanel();
        panel.onSettingsChanged();
	}
}
