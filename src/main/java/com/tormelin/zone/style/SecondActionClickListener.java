/*
 * Each click calls openSearch on the activity of the owning BookDetailView.
 */
package com.tormelin.zone.style;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
	final BookDetailView owner;

	SecondActionClickListener(BookDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.openSearch();
	}
}
