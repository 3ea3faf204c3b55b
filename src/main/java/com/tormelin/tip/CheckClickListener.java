/*
 * Toggles the check view's selected state on each tap; the positive button reads it later.
 */
package com.tormelin.tip;

import android.view.View;

class CheckClickListener implements View.OnClickListener {

	final BaseTip tip;

	CheckClickListener(BaseTip tip) {
		this.tip = tip;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
	}

}
