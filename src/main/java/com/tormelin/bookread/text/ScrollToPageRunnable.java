/*
 * Scrolls the cover scroll view sideways to the selected scheme, one grid-child width per step; a
 * width of 200 and index 3 scroll to x=600.
 */
package com.tormelin.bookread.text;

class ScrollToPageRunnable implements Runnable {
	final TextViewerActivity activity;

	ScrollToPageRunnable(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			int w = activity.settingGrid.getChildAt(1).getWidth();
			activity.coverScrollView.scrollTo(w * activity.selectedSchemeIndex,
					0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
