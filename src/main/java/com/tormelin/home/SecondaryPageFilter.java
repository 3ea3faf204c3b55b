/*
 * Activity stack filter that matches five secondary page types: style, search, favorites, info
 * browser and bookmark detail. Null entries never match.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.favorite.BookMarkDetailActivity;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class SecondaryPageFilter implements ActivityStack.ActivityFilter
{
	final Changdu homeActivity;
	
	SecondaryPageFilter(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public boolean accept(BaseActivity info)
	{
		return info != null
				&& (info instanceof StyleActivity
						|| info instanceof SearchActivity
						|| info instanceof FavoritesActivity
						|| info instanceof ShowInfoBrowserActivity
						|| info instanceof BookMarkDetailActivity);
	}
}
