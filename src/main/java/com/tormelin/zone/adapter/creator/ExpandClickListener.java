/*
 * Passes a tap on the expand button to IntroduceItemCreator.toggleExpand, along with the tapped
 * view and the introduction text view the listener was built with.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

class ExpandClickListener implements View.OnClickListener {
	final IntroduceItemCreator owner;
	final TextView textView;

	ExpandClickListener(IntroduceItemCreator owner, TextView textView) {
		this.owner = owner;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		owner.toggleExpand(v, textView);
	}
}
