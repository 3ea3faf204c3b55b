/*
 * Makes a tap anywhere on the content area act as a tap on the expand button: it calls
 * performClick on that ImageView, so the button's own ExpandClickListener runs.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.ImageView;

class ForwardClickListener implements View.OnClickListener {
	final IntroduceItemCreator owner;
	final ImageView imageView;

	ForwardClickListener(IntroduceItemCreator owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		// Hidden or gone buttons ignore taps.
		if (imageView != null && imageView.getVisibility() == View.VISIBLE)
			imageView.performClick();
	}
}
