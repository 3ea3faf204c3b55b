package com.tormelin.zone.style.view;

class UpdateRunnable implements Runnable {

	final StyleLayout layout;
	
	UpdateRunnable(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void run() {
		// Resets the footer whenever this runnable runs.
		layout.resetFooter();
	}

}
