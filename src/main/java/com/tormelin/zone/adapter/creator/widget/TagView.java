/*
 * FrameLayout that implements Checkable by adding android's state_checked to its drawable state,
 * so selector backgrounds can react to the checked flag; getContentView returns its first child.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements Checkable
{
	public TagView(Context context)
	{
		super(context);
	}

	public View getContentView()
	{
		return getChildAt(0);
	}

	private boolean checked;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		// Reserves one extra slot so the checked state can be merged into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked)
	{
		// Refreshes the drawable state only on a real change, so repeated calls with the same
		// value do no work.
		if (this.checked != checked)
		{
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public void toggle()
	{
		setChecked(!checked);
	}

}
