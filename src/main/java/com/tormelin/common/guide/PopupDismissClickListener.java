/*
 * Click listener that GuideHandler sets on a guide view. Each click dismisses the popup it was
 * built with, and a null popup is skipped.
 */
package com.tormelin.common.guide;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final GuideHandler outerHandler;
    final PopupWindow popupWindow;

    PopupDismissClickListener(GuideHandler outerHandler, PopupWindow popupWindow) {
        this.outerHandler = outerHandler;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null)
            popupWindow.dismiss();
    }
}
