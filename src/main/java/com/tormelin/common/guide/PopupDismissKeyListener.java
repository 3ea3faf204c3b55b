/*
 * Key listener that GuideHandler sets on a guide view. It dismisses its popup on Back or Menu and
 * returns false for every other key.
 */
package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissKeyListener implements View.OnKeyListener {
    final GuideHandler outerHandler;
    final PopupWindow popupWindow;

    PopupDismissKeyListener(GuideHandler outerHandler, PopupWindow popupWindow) {
        this.outerHandler = outerHandler;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (popupWindow != null)
                    popupWindow.dismiss();
                // Back and Menu are consumed even when the popup is null, so they never pass on to
                // other handlers.
                return true;
            default:
                break;
        }
        return false;
    }
}
