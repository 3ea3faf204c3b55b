/*
 * Measures nameContainer once after layout, stores its width and posts message 1000 to
 * mainHandler.
 */
package com.tormelin.home;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Changdu homeActivity;
	
	LayoutListener(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	
	@Override
	public void onGlobalLayout() {
		if (homeActivity.nameContainer != null) {
			// The listener removes itself before measuring, so later layouts don't repeat the
			// work. While nameContainer is null it stays registered and waits.
			homeActivity.nameContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			homeActivity.nameContainerWidth = homeActivity.nameContainer.getWidth();
			if (homeActivity.mainHandler != null) {
				homeActivity.mainHandler.sendEmptyMessage(1000);
			}
		}
	}
}
