/*
 * When the back key is released, calls ChapterBuyDialogs.onAutoBuySwitchChanged with the stored
 * activity, anchor, loader, tag and position, then finishes the activity if it is a
 * TROChapterActivity.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.zone.novelzone.TROChapterActivity;

final class DialogKeyFinishListener implements DialogInterface.OnKeyListener {
	final NetDataLoader dataItem;
	final Activity activity;
	final View anchorView;
	final int position;
	final String tag;

	DialogKeyFinishListener(Activity activity, View anchorView, NetDataLoader dataItem, String tag, int position) {
		this.activity = activity;
		this.anchorView = anchorView;
		this.dataItem = dataItem;
		this.tag = tag;
		this.position = position;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only ACTION_UP of the back key acts, so the handler runs once per press and all other
		// keys pass through.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		ChapterBuyDialogs.onAutoBuySwitchChanged(activity, anchorView, dataItem, tag, position);
		if (activity != null && (activity instanceof TROChapterActivity)) {
			activity.finish();
		}
		// Returns false even after handling, so the dialog still applies its default back
		// behaviour.
		return false;
	}
}
