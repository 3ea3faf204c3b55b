/*
 * Runnable bound to one CommentCaptionCreator; it reads that creator's listView only when it runs.
 */
package com.tormelin.zone.adapter.creator;

/**
 * Runs just after the comment spinner is shown: the shared list lays out again so the row that
 * holds the spinner gets its height.
 */
class DelayedLoadingRunnable implements Runnable {
	final CommentCaptionCreator owner;

	DelayedLoadingRunnable(CommentCaptionCreator owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The list view may be gone by the time this runs, so null is checked.
		if (owner.listView != null) {
			owner.listView.requestLayout();
		}
	}
}
