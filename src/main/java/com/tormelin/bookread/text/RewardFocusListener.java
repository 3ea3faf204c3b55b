/*
 * Calls holder.hideKeyboard when the watched view loses focus; gaining focus does nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

class RewardFocusListener implements View.OnFocusChangeListener {
    final DeatilRewardActivity.RewardViewHolder holder;

    RewardFocusListener(DeatilRewardActivity.RewardViewHolder p) {
        holder = p;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            holder.hideKeyboard();
        }
    }
}
