/*
 * Dismisses the shared advert popup when run, and does nothing if no popup exists.
 */
package com.tormelin.home;

class AdvertDismissTask implements Runnable {
	final AdvertClickListener listener;

	AdvertDismissTask(AdvertClickListener l) {
		listener = l;
	}

	@Override
	public void run() {
		if (AppAdvertPopup.popupWindow != null)
			AppAdvertPopup.popupWindow.dismiss();
	}
}
