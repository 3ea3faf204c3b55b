/*
 * Runnable that calls notifyDataSetChanged on a ComicListAdapter; the adapter's stop() posts it to
 * the UI thread.
 */
package com.tormelin.comic;

class NotifyDataRunnable implements Runnable {
	final ComicListAdapter owner;

	NotifyDataRunnable(ComicListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.notifyDataSetChanged();
	}
}
