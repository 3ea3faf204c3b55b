/*
 * Handler that, on any message, calls loadPathBooks on the owner's activity with the string
 * captured at construction.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class DelayedSearchHandler extends Handler {
	final ItemActionListener owner;
	final String keyword;

	DelayedSearchHandler(ItemActionListener actionListener, String id)
	{
		this.owner = actionListener;
		this.keyword = id;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.activity.loadPathBooks(keyword);
	}
}
