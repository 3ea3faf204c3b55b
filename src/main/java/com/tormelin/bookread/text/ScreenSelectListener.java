/*
 * Maps the chosen dialog item to a screen setting through (which + 2) % 3, so items 0, 1 and 2
 * become 2, 0 and 1.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ScreenSelectListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ScreenSelectListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        // 手动转屏时，设置新的横竖屏状态
        activity.setScreen((which + 2) % 3);
    }
}
