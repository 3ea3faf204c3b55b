/*
 * Key listener that, on Back or Menu, dismisses its guide type through GuideManager and consumes
 * the event. Every other key returns false, so normal handling continues.
 */
package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;

final class GuideKeyListener implements View.OnKeyListener {
    final GuideManager.GuideType guideType;

    GuideKeyListener(GuideManager.GuideType guideType) {
        this.guideType = guideType;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                GuideManager.dismiss(guideType);
                return true;
            default:
                break;
        }
        return false;
    }
}
