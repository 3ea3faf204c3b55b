/*
 * Click handler that flips the clicked view's selected state, used as the buy dialog's checkbox
 * toggle.
 */
package com.tormelin.realvoice;

import android.view.View;

/**
 * 切换选择状态
 *
 */
final class CheckToggleListener implements View.OnClickListener {
    CheckToggleListener() {}

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
