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
    public int getBottomOffset() {
        int[] sc = AppUtil.getScreenSize();

        int defH = AppUtil.dpToPxDensity(130.0F) +
                SmartBarUtils.getSystemNavigationBarHeight(activity);
        int by = (activity.guideController != null &&
                Math.abs(activity.guideController.getAnchorY()) < sc[1]) ?
                activity.guideController.getAnchorY() : defH;

        return by + AppUtil.dpToPxDensity(10F);
    }

}
