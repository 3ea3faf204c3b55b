/*
 * When the back key is released, calls ChapterBuyDialogs.onAutoBuySwitchChanged with the stored
 * activity, anchor, loader, tag and position, then calls the ViewCallback with null. Unlike
 * DialogKeyFinishListener, it never finishes the activity.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.NetDataLoader;

final class KeyDismissListener implements DialogInterface.OnKeyListener {
	final NetDataLoader dataItem;
	final Activity activity;
	final ChapterBuyDialogs.ViewCallback callback;
	final View anchorView;
	final int position;
	final String tag;

	KeyDismissListener(Activity activity, View anchorView, NetDataLoader dataItem, String tag, int position, ChapterBuyDialogs.ViewCallback callback) {
		this.activity = activity;
		this.anchorView = anchorView;
		this.dataItem = dataItem;
		this.tag = tag;
		this.position = position;
		this.callback = callback;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		// The switch handler runs before the callback.
		ChapterBuyDialogs.onAutoBuySwitchChanged(activity, anchorView, dataItem, tag, position);
		if (callback != null) {
			callback.onViewSelected(null);
		}
		// false leaves the event unconsumed, so the dialog's default back handling still follows.
		return false;
	}
}
