/*
 * Runnable that, when run, moves the layout's list to the position captured at construction.
 */
package com.tormelin.zone.style.view;

class SetSelectionTask implements Runnable {

	final StyleLayout layout;
	final int position;
	
	SetSelectionTask(StyleLayout sl, int position) {
		this.layout = sl;
		this.position = position;
	}

	@Override
	public void run() {
		layout.listView.setSelection(position);
	}

}
