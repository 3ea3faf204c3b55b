/*
 * Runs a rightward page turn on the activity's image views. At the start it swaps the centre and
 * right references, and at the end it hides the outgoing view and shows the incoming one, each
 * cleared of animation and scrolled back to 0,0.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/** Swaps the centre and right page images while the page turn animates. */
class SwapRightAnimationListener implements Animation.AnimationListener
{
	/**
	 * Set at start and cleared at end, so the end cleanup runs once for each start.
	 */
	private boolean flipPending;
	final ComicActivity activity;

	SwapRightAnimationListener(ComicActivity activity)
	{
		this.activity = activity;
		flipPending = false;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		flipPending = true;
		ImageView imageView = activity.centerImage;
		activity.centerImage = activity.rightImage;
		activity.rightImage = imageView;
		// The left view is not used in a rightward turn.
		activity.leftImage.setVisibility(View.INVISIBLE);
		activity.leftImage.scrollTo(0, 0);
		activity.hideControls();
		activity.updateTitle();
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (flipPending)
		{
			flipPending = false;
			// After the start swap, rightImage refers to the former centre page, so that is the
			// view hidden here.
			activity.rightImage.setVisibility(View.INVISIBLE);
			activity.rightImage.clearAnimation();
			activity.rightImage.scrollTo(0, 0);
			activity.centerImage.setVisibility(View.VISIBLE);
			activity.centerImage.clearAnimation();
			activity.centerImage.scrollTo(0, 0);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
