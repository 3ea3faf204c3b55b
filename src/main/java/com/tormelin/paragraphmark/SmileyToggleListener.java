/*
 * Toggles the smiley panel: GONE becomes VISIBLE and any other visibility becomes GONE. When the
 * panel is opening, the soft keyboard is hidden first so it does not cover the panel.
 */
package com.tormelin.paragraphmark;

import android.view.View;

import com.tormelin.util.AppUtil;

class SmileyToggleListener implements View.OnClickListener {
    final ParagraphMarkActivity activity;

    SmileyToggleListener(ParagraphMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int visibility = activity.smileyView.getVisibility();
        if (visibility == View.GONE) {
            AppUtil.hideKeyboardIfActive(activity.editText);
        }
        activity.smileyView.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }
}
