/*
 * Works like ToggleSelectClickListener: inverts the view's selected flag, then passes the view and
 * new state to the CheckCallback if one was given.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

final class ToggleSelectListener implements View.OnClickListener {
	final ChapterBuyDialogs.CheckCallback callback;
	
    ToggleSelectListener(ChapterBuyDialogs.CheckCallback callback) {
    	this.callback = callback;
	}
    
	@Override
	public void onClick(View v) {
		final boolean b = !v.isSelected();
	    v.setSelected(b);
	    if (callback != null) {
	    	callback.onCheckChanged(v, b);
	    }
	}
}
