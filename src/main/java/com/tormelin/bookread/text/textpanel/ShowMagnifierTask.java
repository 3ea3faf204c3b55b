/*
 * Shows the magnifier popup at popupPoint, offset by the host view's left and top, and redraws the
 * zoomed view; nothing happens while the popup or the point is missing.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the magnifier popup at its point over the text view.
 */
class ShowMagnifierTask implements Runnable {
    private final TextSelectionMagnifier magnifier;

    ShowMagnifierTask(TextSelectionMagnifier magnifier) {
        this.magnifier = magnifier;
    }

    @Override
    public void run() {
        if (magnifier.magnifierPopup == null || magnifier.popupPoint == null) {
            return;
        }
        magnifier.popupShowing = true;
        View view = magnifier.host.getHostView();
        // An already showing popup is not moved; only its content is redrawn, while popupShowing
        // is set true on every run.
        if (!magnifier.magnifierPopup.isShowing()) {
            magnifier.magnifierPopup.showAtLocation(view, Gravity.NO_GRAVITY,
                    view.getLeft() + magnifier.popupPoint.x, view.getTop() + magnifier.popupPoint.y);
        }
        magnifier.zoomView.invalidate();
    }
}
