/*
 * Ends the 500 ms pause on scroll reports that setProgress starts, then asks for a layout so the
 * scroll listener runs again.
 */
package com.tormelin.page.flip;

class ClearJumpRunnable implements Runnable {
	final ListPageController owner;

	ClearJumpRunnable(ListPageController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.listView != null) {
			owner.jumping = false;
			owner.listView.requestLayout();
		}
	}
}
