/*
 * Activity-stack filter that accepts an activity only when its type equals text_view. equals is
 * called on the constant, so an activity with a null type is rejected.
 */
package com.tormelin.favorite;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * 过滤显示TextViewActivity
 */
class TextViewActivityFilter implements ActivityStack.ActivityFilter {
	
	final BookNoteListFragment owner;
	
	TextViewActivityFilter(BookNoteListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		return BaseActivity.ActivityType.text_view.equals(activity.getActivityType());
	}
	
}
