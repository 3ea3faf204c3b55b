/*
 * Rotates the floating button's arrow back when the popup menu closes, calling animateRotation
 * with the same duration of 300 and the side captured when the menu opened.
 */
package com.tormelin.zone.xwebview;

import android.graphics.drawable.RotateDrawable;
import android.widget.PopupWindow;

/**
 * popwin侦听器 箭头恢复到正常
 */

class SuspendMenuDismissListener implements PopupWindow.OnDismissListener {


    @Override
    public void onDismiss() {
        // The constructor receives the opening range's end and start in that order, so this runs
        // the rotation from where opening stopped back to where it began.
        parent.activity.animateRotation(drawable, 300L, rightSide, new float[]{fromAlpha, toAlpha});
    }

    final SuspendMenuClickListener parent;
    final RotateDrawable drawable;
    final boolean rightSide;
    final float fromAlpha;
    final float toAlpha;

     SuspendMenuDismissListener(SuspendMenuClickListener parent, RotateDrawable drawable, boolean rightSide, float fromAlpha, float toAlpha) {
        this.parent = parent;
        this.drawable = drawable;
        this.rightSide = rightSide;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }
}
