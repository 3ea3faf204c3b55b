/*
 * Each click calls toggleSortOrder on the activity of the owning BookDetailView.
 */
package com.tormelin.zone.style;

import android.view.View;

class FourthActionClickListener implements View.OnClickListener {
	final BookDetailView owner;

	FourthActionClickListener(BookDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.toggleSortOrder();
	}
}
