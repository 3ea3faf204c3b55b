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
		// Dialogs are dismissed through the dispatcher before the popup's static state is reset.
		DialogDispatcher.dismissDialogs(AppAdvertPopup.class, activity);
		AppAdvertPopup.reset();
	}
}
