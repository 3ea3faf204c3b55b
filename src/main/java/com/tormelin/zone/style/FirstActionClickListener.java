/*
 * Each click calls openPendingUrl on the activity of the owning BookDetailView.
 */
package com.tormelin.zone.style;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
	final BookDetailView owner;

	FirstActionClickListener(BookDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.openPendingUrl();
	}
}
