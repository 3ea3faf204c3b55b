/*
 * Long-click listener for a WebGroup that marks every long click as handled without doing
 * anything, so the view treats each long press as consumed.
 */
package com.tormelin.common.view;

import android.view.View;

class WebGroupLongClickListener implements View.OnLongClickListener {
	final WebGroup webGroup;

	WebGroupLongClickListener(WebGroup group) {
		super();
		webGroup = group;
	}

	@Override
	public boolean onLongClick(View v) {
		// 消费长按事件
		return true;
	}
}
