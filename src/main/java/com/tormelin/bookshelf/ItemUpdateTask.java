/*
 * Regenerates one item's cover through CoverCache on a background thread, then on the UI thread
 * refreshes the current pager page and notifies the list adapter so both views show the new cover.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

class ItemUpdateTask extends AsyncTask{

	final BookShelfEditCallback owner;
	
	final BookshelfDb.BookItem item;
	
	ItemUpdateTask(BookShelfEditCallback owner, BookshelfDb.BookItem item){
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		CoverCache.getInstance().regenerateCover(owner.activity, this.item);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		owner.activity.pagerAdapter.refreshCurrentPage();
		owner.activity.listAdapter.notifyDataSetChanged();
	}
}
