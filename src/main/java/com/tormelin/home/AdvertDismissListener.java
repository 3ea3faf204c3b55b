package com.tormelin.home;

import android.app.Activity;
import android.widget.PopupWindow;

final class AdvertDismissListener implements PopupWindow.OnDismissListener {
	final Activity activity;

	AdvertDismissListener(Activity a) {
		activity = a;
	}

	@Override
	public void onDismiss() {
		// The dispatcher shows the next dialog of the chain before the popup's static state is reset.
		DialogDispatcher.dispatch(AppAdvertPopup.class, activity);
		AppAdvertPopup.reset();
	}
}
