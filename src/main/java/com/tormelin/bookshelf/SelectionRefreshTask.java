/*
 * Passes a position through a background step, then on the UI thread rebinds that position's item
 * in the view's parent and invalidates the view; in list mode nothing is redrawn.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.view.View;

class SelectionRefreshTask extends AsyncTask<Integer, Integer, Integer> {
	final BookShelfEditCallback owner;

	final View view;

	SelectionRefreshTask(BookShelfEditCallback owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return pickPosition(params);
	}

	@Override
	protected void onPostExecute(Integer positon) {
		refreshItem(positon);
	}

	protected Integer pickPosition(Integer... pos) {
		// Only the first argument is used, so execute must be given at least one position.
		return pos[0];
	}

	protected void refreshItem(Integer position) {
		if (!owner.activity.isListModeOn()) {
			owner.activity
					.bindItem((View) view.getParent(), position, true);
			view.invalidate();
		}

	}

}
