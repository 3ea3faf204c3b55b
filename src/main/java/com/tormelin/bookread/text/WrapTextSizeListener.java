/*
 * One-shot layout listener that shrinks a label to 12sp when its text wraps onto more than one
 * line, and can also set its right margin. It unregisters before checking, so the line count is
 * read only once, after the first layout.
 */
package com.tormelin.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

class WrapTextSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TicketActivity activity;
	private final TextView textView;
	private final boolean adjustMargin;
	private final int margin;
	
	WrapTextSizeListener(TicketActivity activity, TextView textView, 
			final boolean adjustMargin, final int margin)
	{
		this.activity = activity;
		this.textView = textView;
		this.adjustMargin = adjustMargin;
		this.margin = margin;
	}
    @Override
    public void onGlobalLayout()
    {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.removeGlobalOnLayoutListener(this);
            /*
             * 当textview中文本是多行的情况下，左面字数就显示太多了，所以设置字体变小
             */
        if (textView.getLineCount() > 1)
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (adjustMargin) {
            	// The cast requires the label to sit in a LinearLayout. requestLayout on the
            	// parent applies the new right margin.
            	LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
            	llayoutParams.rightMargin = margin;
            	textView.getParent().requestLayout();
            }
        }
    }
}
