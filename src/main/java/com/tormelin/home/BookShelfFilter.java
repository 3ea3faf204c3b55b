/*
 * Activity stack filter that accepts only BookShelfActivity entries; null never matches.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfFilter implements ActivityStack.ActivityFilter
{
	final Changdu homeActivity;
	
	BookShelfFilter(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public boolean accept(BaseActivity info)
	{
		return (info != null) && (info instanceof BookShelfActivity);
	}
}
