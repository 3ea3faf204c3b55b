/*
 * Runnable that dismisses an active guide's popup when run. It skips a null or incomplete entry
 * and swallows any exception that dismiss throws.
 */
package com.tormelin.common.guide;

final class GuideDismissRunnable implements Runnable {
	final GuideManager.ActiveGuide entry;
	
	GuideDismissRunnable(GuideManager.ActiveGuide entry) {
		this.entry = entry;
	}
	
	@Override
	public void run() {
		if (entry != null) {
			if (!entry.isIncomplete())
				try {
					entry.popup.dismiss();
				} catch (Exception e) {
				}
		}
	}
}
