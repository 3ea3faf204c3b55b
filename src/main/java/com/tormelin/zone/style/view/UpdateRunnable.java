package com.tormelin.zone.style.view;

class UpdateRunnable implements Runnable {

	final StyleLayout layout;
	
	UpdateRunnable(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void run() {
		// Jumps to the comment form once, if setScrollToCommont asked for it.
		layout.scrollToCommentIfNeeded();
	}

}
