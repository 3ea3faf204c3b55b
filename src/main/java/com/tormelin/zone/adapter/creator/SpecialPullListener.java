/*
 * Selection callback for MixSpecialCreator. When rightInfoVisible is set and the view is non-null,
 * it clears the pressed state of its rightInfo and rightIcon children through setPressedState,
 * whatever gainSelection is.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.view.OnViewSelectedListener;

class SpecialPullListener implements
		OnViewSelectedListener {
	final MixSpecialCreator owner;

	SpecialPullListener(MixSpecialCreator owner) {
		this.owner = owner;
	}

	public void onSelected(View view, boolean gainSelection) {
		if (!owner.rightInfoVisible || view == null) {
			return;
		}
		owner.setPressedState(view.findViewById(R.id.rightInfo), false);
		owner.setPressedState(view.findViewById(R.id.rightIcon), false);
	}
}
