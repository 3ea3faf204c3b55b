/*
 * Opens the link of a tapped Style64 icon: it reads the URL from the view's tag and passes it to
 * executeNdAction when the view's context is a BaseActivity. Taps from any other context are
 * ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.BaseActivity;

class Style64ClickListener implements View.OnClickListener
{
	final Style64Creator holder;
	
	Style64ClickListener(final Style64Creator holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) 
	{
		// The tag is set to the icon's url in Style64Creator.bindData.
		String url = (String)v.getTag();
		Context c = v.getContext();
		if(c instanceof BaseActivity)
		{
			((BaseActivity)c).executeNdAction(url);
		}
	}
}
