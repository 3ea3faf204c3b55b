/*
 * When the shelf count loads, updates the sign badge through the static Changdu.instance. It does
 * nothing if the result, the instance or its tabGroup is null.
 */
package com.tormelin.home;

import com.tormelin.bookshelf.CountResult;
import com.tormelin.changdulib.parser.ndb.LayerListener;

class ShelfDataCallback extends LayerListener<CountResult>
{
	final Changdu homeActivity;
	
	ShelfDataCallback(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;

	}
	
	@Override
	public void onLoaded(CountResult result)
	{
		if ((result != null) && (Changdu.instance != null) && (Changdu.instance.tabGroup != null))
			Changdu.instance.updateSignBadge(result.count);
	}
}
