/*
 * A click listener that does nothing and never reads the panel it holds.
 */
package com.tormelin.zone.thirdpart;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final SearchPanel owner;

	EmptyClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// empty
	}
}
