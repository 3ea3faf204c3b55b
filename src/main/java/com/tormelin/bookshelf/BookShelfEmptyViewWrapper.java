/*
 * A RelativeLayout container whose isSelectable always returns true; both constructors end in the
 * two-argument RelativeLayout constructor.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BookShelfEmptyViewWrapper extends RelativeLayout implements
		Selectable {

	public BookShelfEmptyViewWrapper(Context context) {
		this(context, null);
	}

	public BookShelfEmptyViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

}
