/*
 * Hides the soft keyboard through the holder's dialog whenever the count field it is attached to
 * in initViews loses focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

class BalanceFocusListener implements View.OnFocusChangeListener {
    final ChapterRewardDialog.DialogViewHolder holder;

    BalanceFocusListener(ChapterRewardDialog.DialogViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            holder.owner.hideKeyboard();
        }
    }
}
