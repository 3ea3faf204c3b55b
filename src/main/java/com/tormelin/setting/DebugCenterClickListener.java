/*
 * Opens the debug center screen using the clicked view's context; the stored settings reference is
 * not read.
 */
package com.tormelin.setting;

import android.view.View;

class DebugCenterClickListener implements View.OnClickListener {
    final SettingAll settings;

    DebugCenterClickListener(SettingAll settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        DebugCenterActivity.start(v.getContext());
    }
}
