/*
 * Raises the screen brightness one step per click and keeps the saved value, seek bar, button,
 * percent label and hide timer in step.
 */
package com.tormelin.common;

import android.view.View;

class BrightnessIncreaseListener implements View.OnClickListener {
    final BrightnessRegulator owner;

    BrightnessIncreaseListener(BrightnessRegulator obj) {
        super();
        this.owner = obj;
    }

    @Override
    public void onClick(View v) {
        int progress = owner.getBrightness();
        // Steps by 10 and caps at 255, so a current value of 250 becomes 255.
        progress += 10;
        if (progress >= 255) {
            progress = 255;
        }
        // 记录滚动到什么位置
        owner.saveBrightnessProgress(progress);
        if (owner.barBrightness != null) {
            owner.barBrightness.setProgress(progress);
        }
        BrightnessRegulator.setBrightness(owner.activity, progress);

        owner.setBrightButton(progress);
        owner.setTxtPercent(progress);

        // 开启延时隐藏功能
        owner.delayedHidentBrightnessMessage();
    }
}
