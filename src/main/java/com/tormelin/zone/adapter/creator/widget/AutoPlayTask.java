/*
 * Advances the given LinearScrollView to its next item, but only when it holds more than one item
 * and its current index is still in range.
 */
package com.tormelin.zone.adapter.creator.widget;

class AutoPlayTask implements Runnable {

	private final LinearScrollView scrollView;
	
	AutoPlayTask(LinearScrollView sl) {
		this.scrollView =sl;
	}
	
	@Override
	public void run() {
		if (scrollView.items != null && scrollView.items.size() > 1 && scrollView.currentIndex < scrollView.items.size())
		{
			scrollView.showNext();
		}
		
	}

	
}
