/*
 * On dismiss, has the popup reset the host activity's alpha to 0, then runs the popup's
 * onDismissed hook.
 */
package com.tormelin.bookread.text;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BasePopupWindow owner;

	PopupDismissListener(BasePopupWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.setWindowAlpha(0);
		owner.onDismissed();
	}
}
