/*
 * Completes the switch into edit mode after the delay set by ManageBooksClickListener; in both
 * modes the top area is shown and scrolling is locked.
 */
package com.tormelin.bookshelf;

import com.tormelin.home.Changdu;
import com.tormelin.payment.PaymentTask;

class ManageBooksRunnable extends PaymentTask {
	final ManageBooksClickListener listener;

	ManageBooksRunnable(ManageBooksClickListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		// Grid mode only clears the blur; list mode instead casts the parent activity to disable
		// its drawer, then updates the bottom bar, the pull state and the search header.
		if (!listener.activity.isListMode) {
        	listener.activity.listLayout.showTop();
        	listener.activity.listLayout.lockScroll();
        	listener.activity.setBlurImage(false);
        }
        else {
        	listener.activity.listLayout.showTop();
        	listener.activity.listLayout.lockScroll();
        	((Changdu)listener.activity.getParent()).setDrawerEnabled(false);
        	listener.activity.updateBottomBar();
        	listener.activity.refreshPull();
        	listener.activity.updateSearchResultHeader();
        }
	}
}
