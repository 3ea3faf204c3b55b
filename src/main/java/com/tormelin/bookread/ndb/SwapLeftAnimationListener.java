package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/** Swaps the centre and left page images while the page turn animates. */
class SwapLeftAnimationListener implements Animation.AnimationListener
{
	final ComicActivity activity;
	private boolean flipPending;

	SwapLeftAnimationListener(ComicActivity activity)
	{
		this.activity = activity;
		flipPending = false;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// Set before swapping so only an end that follows this start does the cleanup.
		flipPending = true;
		// Swap the references so the left view becomes the centre page and the old centre view
		// becomes the spare.
		ImageView imageView = activity.centerImage;
		activity.centerImage = activity.leftImage;
		activity.leftImage = imageView;
		// The right view plays no part in a leftward turn.
		activity.rightImage.setVisibility(View.INVISIBLE);
		activity.rightImage.scrollTo(0, 0);
		activity.hideControls();
		activity.updateTitle();
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (flipPending)
		{
			flipPending = false;
			// After the swap, leftImage holds the outgoing page, so hide it and reset it for
			// reuse.
			activity.leftImage.setVisibility(View.INVISIBLE);
			activity.leftImage.clearAnimation();
			activity.leftImage.scrollTo(0, 0);
			// The page brought in stays shown with no leftover animation or scroll.
			activity.centerImage.setVisibility(View.VISIBLE);
			activity.centerImage.clearAnimation();
			activity.centerImage.scrollTo(0, 0);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		// Do nothing
	}
}
