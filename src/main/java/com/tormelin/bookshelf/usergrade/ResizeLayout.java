/*
 * Adds no behaviour to LinearLayout; both constructors pass straight through, so it can be built
 * in code or inflated from layout XML.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bottom input panel of a conversation (panel_bottom). SmsDetailActivity tells touches outside
 * it by this type, and hides the keyboard for them.
 */
public class ResizeLayout extends LinearLayout {

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
