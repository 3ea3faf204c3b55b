/*
 * Switches the reader between day and night modes. It flips the saved day-mode setting and
 * animates the left button area out, then back in through DayAnimationListener or
 * NightAnimationListener. It then re-syncs the brightness slider, marks the theme as changed,
 * refreshes the scheme list and themes, and broadcasts an invalidate. The activity's isDayMode
 * field is set to match the new setting.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ScreenUtil;

/** 白天夜间功能 */
class DayNightToggleListener implements View.OnClickListener {
    
	final TextViewerActivity activity;

	DayNightToggleListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
    
    public void onClick(View v) {
        // Taps are ignored while the text view is scrolling. When requestPowerPermission returns
        // true, the click stops there.
        if (activity.textDraw != null && activity.textDraw.isScrolling()) return;
        if (activity.requestPowerPermission(v.getId())) {
            return;
        }
        Analytics.trackEventValue(activity, "20006", "\u6587\u672c\u9605\u8bfb_\u767d\u5929\u591c\u95f4\u6a21\u5f0f");
        View layout = activity.findViewById(R.id.ll_btn_left);
        TextView textView = (TextView) activity.findViewById(R.id.btn_left);
        Animation mScaleOutAnimation = AnimationUtils.loadAnimation(activity.mContext, R.anim.scale_out_from_center);
        Animation mScaleInAnimation = AnimationUtils.loadAnimation(activity.mContext, R.anim.scale_in_from_center);
        // Leaving day mode installs DayAnimationListener and entering it installs
        // NightAnimationListener. Both receive the scale-in animation, which they play once the
        // scale-out ends.
        if (activity.settingContent.isDayMode()) {
            activity.settingContent.setDayMode(false);
            layout.startAnimation(mScaleOutAnimation);
            layout.setVisibility(View.GONE);
            mScaleOutAnimation.setAnimationListener(new DayAnimationListener(this, textView, layout, mScaleInAnimation));
            activity.findViewById(R.id.main_menu2).requestLayout();
            activity.refreshDayNightTheme();
            activity.isDayMode = false;
        } else {
            activity.settingContent.setDayMode(true);
            layout.startAnimation(mScaleOutAnimation);
            layout.setVisibility(View.GONE);
            mScaleOutAnimation.setAnimationListener(new NightAnimationListener(this, textView, layout, mScaleInAnimation));
            activity.refreshDayNightTheme();
            activity.isDayMode = true;
        }
        
        // After the mode change, the regulator's brightness value is read back into the seek bar
        // so the slider matches it.
        BrightnessRegulator.resumeBrightness(activity);
        if (activity.brightnessRegulator != null) {
            activity.brightnessSeekBar.setProgress(activity.brightnessRegulator.getBrightData());
        }

        activity.needsRefresh = true;
        ScreenUtil.setThemeChanged(true);
        activity.refreshSchemeList();
        activity.refreshDayNightTheme();
        activity.refreshReadTheme();
        // 发送invalidate消息
        BookReadReceiver.sendInvalidate();
    }
    
}
