/*
 * Activity-stack filter that accepts only the BookShelfActivity it was built with, compared by
 * reference rather than equals.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class ShelfActivityFilter implements ActivityStack.ActivityFilter {

	final BookShelfActivity activity;

	ShelfActivityFilter(BookShelfActivity act)
	{
		this.activity = act;
	}

	@Override
	public boolean accept(BaseActivity val) {
		return activity == val;
	}
}
