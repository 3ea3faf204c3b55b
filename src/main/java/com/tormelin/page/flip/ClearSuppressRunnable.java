package com.tormelin.page.flip;

/**
 * Ends the jump window, letting scroll events update the position again.
 */
class ClearSuppressRunnable implements Runnable {
	final ListPageController owner;

	ClearSuppressRunnable(ListPageController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.suppressUpdates = false;
		// A layout reports the rows that the jump passed, so the chapters shown now are checked.
		owner.listView.requestLayout();
	}
}
