/*
 * Hands the clicked view to the helper's tagged-click handling, then calls finishIfTroChapter when
 * the helper reports no network.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
	final BatchBuyHelper owner;

	MenuClickListener(BatchBuyHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onClick(View view) {
		this.owner.handleTaggedClick(view, null);

		if (!this.owner.isNetworkAvailable()) {
			this.owner.finishIfTroChapter();
		}

	}
}
