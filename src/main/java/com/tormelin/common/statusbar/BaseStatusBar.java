/*
 * Gives each status bar style the same translucency step, adding FLAG_TRANSLUCENT_STATUS to the
 * window whatever the mode; icon colour is left to subclasses.
 */
package com.tormelin.common.statusbar;

import android.view.Window;
import android.view.WindowManager;

public abstract class BaseStatusBar implements StatusBarStyle {

    @Override
    public void setTranslucent(Window window, int mode) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(lp);
    }
}
