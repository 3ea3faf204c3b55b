/*
 * Click listener that flips the clicked view's selected state; it is used for the dialog checkbox.
 */
package com.tormelin.comic.singlebuy;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
	final SingleBuyActivity activity;

	CheckToggleListener(SingleBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
	}

}
