/*
 * One-shot layout listener that shrinks a TextView to 12sp when its text wraps onto more than one
 * line, and can also set a right margin on it.
 */
package com.tormelin.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

class HastenLineWrapListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final HastenActivity activity;
	final TextView textView;
	final boolean needsMargin;
	final int margin;

	HastenLineWrapListener(HastenActivity activity, TextView textView, boolean needsMargin, int margin)
	{
		this.activity = activity;
		this.textView = textView;
		this.needsMargin = needsMargin;
		this.margin = margin;
	}

	@Override
	public void onGlobalLayout()
	{
		// Removed first so that it acts only on the first layout pass, since changing the size and
		// margin triggers further layouts.
		textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (textView.getLineCount() > 1)
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			if (needsMargin)
			{
				// The cast requires the view to sit in a LinearLayout. requestLayout on the parent
				// applies the new margin.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
				layoutParams.rightMargin = margin;
				textView.getParent().requestLayout();
			}
		}
	}
}
