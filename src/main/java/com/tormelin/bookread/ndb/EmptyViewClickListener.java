/*
 * Visibility listener tied to a ComicActivity whose shown and hidden callbacks are both empty, so
 * showing or hiding a view does nothing here.
 */
package com.tormelin.bookread.ndb;

import android.view.View;

import com.tormelin.common.StatusBarTrustee;

class EmptyViewClickListener implements StatusBarTrustee.ViewVisibilityListener
{
	final ComicActivity activity;

	EmptyViewClickListener(ComicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onViewShown(View view)
	{

	}

	@Override
	public void onViewHidden(View view)
	{

	}
}
