/*
 * Supplies the vertical offset for a VoiceFloatView on the home activity. That offset is the sign
 * float view's total height when usable, otherwise 130dp plus the system navigation bar, with 10dp
 * added in both cases.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.common.SmartBarUtils;
import com.tormelin.floating.VoiceFloatView;
import com.tormelin.util.AppUtil;

class BarHeightCalculator extends VoiceFloatView {
    final Changdu activity;

    BarHeightCalculator(Changdu a, Changdu ctx, View v, AdvManager2 home) {
        super(ctx, v, home);
        activity = a;
    }

    @Override
    public int getVisibleOffset() {
        int[] sc = AppUtil.getScreenSize();

        int defH = AppUtil.dpToPxDensity(130.0F) +
                SmartBarUtils.getSystemNavigationBarHeight(activity);
        // The sign float height is used only when signFloatView exists and the absolute value of
        // its height is below the second screen-size value; otherwise defH applies.
        int by = (activity.signFloatView != null &&
                Math.abs(activity.signFloatView.getTotalHeight()) < sc[1]) ?
                activity.signFloatView.getTotalHeight() : defH;

        return by + AppUtil.dpToPxDensity(10F);
    }

}
