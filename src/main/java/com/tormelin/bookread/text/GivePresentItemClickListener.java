/*
 * Opens the gift detail for the tapped gift by passing its list position to the activity's
 * showGiftDetail.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class GivePresentItemClickListener implements AdapterView.OnItemClickListener
{
	final GivePresentActivity activity;

	GivePresentItemClickListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		activity.showGiftDetail(i);
	}
}
