/*
 * Menu visibility callback that drives the wifi button. On hide it clears the selection and, with
 * animations on, plays rotate_back. On show it selects the button when animations are off;
 * otherwise it clears the selection and plays rotate.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.CommonMenu;
import com.tormelin.common.config.UiConfig;
import com.tormelin.skin.SkinManager;

class RotateCallback implements CommonMenu.VisibilityListener {
    final BookShelfActivity activity;

    RotateCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHide() {
        // The UiConfig animation flag chooses between a plain state change and an animated one.
        if (UiConfig.isAnimationDisabled()) {
            activity.wifiButton.setSelected(false);
        } else {
            activity.wifiButton.setSelected(false);
            activity.wifiButton
                    .startAnimation(SkinManager.getInstance().getAnimation(
                            "rotate_back"));
        }
    }

    @Override
    public void onShow() {
        if (UiConfig.isAnimationDisabled()) {
            activity.wifiButton.setSelected(true);
        } else {
            activity.wifiButton.setSelected(false);
            activity.wifiButton.startAnimation(SkinManager.getInstance()
                    .getAnimation("rotate"));
        }
    }

}
