/*
 * One-shot layout listener that shrinks a label to 12sp once the label wraps past one line and,
 * when expanded is set, also gives the label a right margin.
 */
package com.tormelin.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

class RewardTextShrinkListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ReWardActivity activity;
	final TextView view;

	final boolean expanded;

	final int margin;

	RewardTextShrinkListener(ReWardActivity activity, TextView view, boolean expanded, int margin) {
		this.activity = activity;
		this.view = view;
		this.expanded = expanded;
		this.margin = margin;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so it acts on the first layout only, even though setTextSize triggers
		// another pass.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (view.getLineCount() > 1) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// The label must sit in a LinearLayout, or the cast below throws; the margin is a
			// pixel value.
			if (expanded) {
				((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = margin;
				view.getParent().requestLayout();
			}
		}
	};

}
