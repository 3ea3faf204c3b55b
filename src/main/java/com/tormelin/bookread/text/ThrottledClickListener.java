/*
 * Opens the voice player on click only when AppUtil.hasDelegateFlags returns true for the view id
 * and 1500.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class ThrottledClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ThrottledClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasDelegateFlags(v.getId(), 1500)) {
            activity.openVoicePlayer();
        }
    }
}
