/*
 * Handles the two toggles on the brightness panel, each reachable through its button or its
 * surrounding panel: following system brightness, and the bright-touch-change option. Each click
 * flips the button's selected state and saves it to ReadSettings. Clicks on other views, or clicks
 * made while the matching button is missing, do nothing.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

class BrightnessOptionClickListener implements View.OnClickListener {
    final BrightnessRegulator owner;

    BrightnessOptionClickListener(BrightnessRegulator obj) {
        super();
        this.owner = obj;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if ((resId == R.id.btn_system_bright || resId == R.id.panel_system_bright)
                && owner.btnSystemBright != null) {
            // 切换选中的状态
            boolean newSeledStatus = !owner.btnSystemBright.isSelected();
            owner.btnSystemBright.setSelected(newSeledStatus);

            // Manual brightness controls are enabled only while system brightness is not followed.
            owner.setViewEnabled(!newSeledStatus);

            ReadSettings.getInstance().setFollowSystemBright(newSeledStatus);

            // 设置跟随系统
            BrightnessRegulator.setFollowSystemBrightness(owner.activity, newSeledStatus);

            // 删除延时隐藏消息
            if (owner.brightnessHandler.hasMessages(1635)) {
                // Cancelling it keeps the panel on screen after the toggle instead of letting an
                // earlier hide fire.
                owner.brightnessHandler.removeMessages(1635);
            }
        } else if ((resId == R.id.panel_bright_touch_chg || resId == R.id.btn_bright_touch_chg)
                && owner.btnBrightTouchChg != null) {
            boolean newSeledStatus = !owner.btnBrightTouchChg.isSelected();
            owner.btnBrightTouchChg.setSelected(newSeledStatus);
            ReadSettings.getInstance().setBrightTouchChange(newSeledStatus);
        }
    }
}
