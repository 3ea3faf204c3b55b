/*
 * Completes a reset that first flashed 100%. If the owner still has a menu button, it clears the
 * text and restores the themed shelf_menu background, just as the immediate reset branch does.
 */
package com.tormelin.zone.batchbuy;

import com.tormelin.R;
import com.tormelin.common.ThemeResources;
import com.tormelin.setting.ReadSettings;

class ProgressResetTask implements Runnable {
    final ProgressHandler handler;

    ProgressResetTask(ProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.owner.menuView != null) {
            handler.owner.menuView.setText("");
            handler.owner.menuView.setBackgroundResource(
                    ThemeResources.getResourceId("drawable", "shelf_menu",
                            R.drawable.shelf_menu_selector,
                            ReadSettings.getInstance().getThemeType()));
        }
    }
}
