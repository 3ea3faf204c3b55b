/*
 * Click listener that ignores the view, so MixSpecialCreator can attach a handler that does
 * nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class SpecialNoopClickListener implements View.OnClickListener {
	final MixSpecialCreator owner;

	SpecialNoopClickListener(MixSpecialCreator owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
	}
}
