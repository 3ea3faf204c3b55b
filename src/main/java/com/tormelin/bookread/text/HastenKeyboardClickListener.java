/*
 * Click handler in HastenActivity. It hides the keyboard for the tapped view and, when the refresh
 * handler exists, posts message 2 to it after 200 ms.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class HastenKeyboardClickListener implements View.OnClickListener
{
	final HastenActivity activity;

	HastenKeyboardClickListener(HastenActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Keyboard hide
		AppUtil.hideKeyboard(v);
		if (activity.refreshHandler != null)
			activity.refreshHandler.sendEmptyMessageDelayed(2, 200);
	}
}
