/*
 * Hides the menu, then shows dialog 460 when a batch purchase instance is alive, and otherwise
 * runs the activity's exit check.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.batchbuy.PurchaseManager;

class ReadActionListener implements View.OnClickListener{

	final TextViewerActivity activity;
	
	ReadActionListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideMenu(false);
		if (PurchaseManager.isInstanceAlive()) {// 批量购买中
			activity.showDialog(460);
		} else {
			activity.checkExit();
		}
	}
	
}
