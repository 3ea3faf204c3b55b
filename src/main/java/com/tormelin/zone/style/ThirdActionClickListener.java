/*
 * Each click calls shareFromMenu on the activity of the owning BookDetailView.
 */
package com.tormelin.zone.style;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {
	final BookDetailView owner;

	ThirdActionClickListener(BookDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.shareFromMenu();
	}
}
