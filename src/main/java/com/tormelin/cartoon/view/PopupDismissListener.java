/*
 * Runs when the menu popup closes. In day mode it hides the overlay that
 * CartoonReadMenuPopupListener showed when it opened the popup. In night mode the overlay is left
 * visible.
 */
package com.tormelin.cartoon.view;

import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.cartoon.CartoonSettings;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CartoonReadMenuPopupListener parent;

    PopupDismissListener(CartoonReadMenuPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss() {
        if(CartoonSettings.isDayMode() && parent.layout.nightDayBackground != null){
            parent.layout.nightDayBackground.setVisibility(View.GONE);
        }
    }
}
