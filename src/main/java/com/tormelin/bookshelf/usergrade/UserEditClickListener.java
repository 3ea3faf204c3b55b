/*
 * Click listener that keeps a reference to the edit activity but performs no action when a view is
 * clicked.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

class UserEditClickListener implements View.OnClickListener
{
	final UserEditActivity activity;

	UserEditClickListener(UserEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
