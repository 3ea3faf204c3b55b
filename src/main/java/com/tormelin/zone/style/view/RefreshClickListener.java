/*
 * On click, calls layout.refresh(true, false), but only when AppUtil.hasDelegateFlags accepts the
 * view's hash code with 1000.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.util.AppUtil;

class RefreshClickListener implements View.OnClickListener {

	final StyleLayout layout;
	
	RefreshClickListener(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			layout.refresh(true, false);
		}
	}

}
