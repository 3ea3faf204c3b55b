/*
 * Flips the stored navigation bar setting, then reapplies navigation bar styling to the reading
 * activity's window.
 */
package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.setting.ReadSettings;
import com.tormelin.util.navbar.NavBarColors;

class FullScreenClickListener implements View.OnClickListener {
    final CartoonWebReadActivity activity;

    FullScreenClickListener(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReadSettings.changeNavigationBarSetting();
        NavBarColors.adjustNavigationBar(this.activity.getWindow());
    }
}
