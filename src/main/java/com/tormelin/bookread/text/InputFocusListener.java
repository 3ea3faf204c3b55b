/*
 * Hides the soft keyboard through the owning RewardPopupWindow whenever the reward amount field
 * loses focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {
	final RewardPopupWindow.RewardViewHolder holder;
	
	InputFocusListener(RewardPopupWindow.RewardViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
            holder.getOwner().hideKeyboard();
        }
	}
}
