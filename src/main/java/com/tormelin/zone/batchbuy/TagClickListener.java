/*
 * On click, always calls onAutoBuySwitchChanged with the stored arguments first. Then, only if
 * AppUtil.hasDelegateFlags accepts the view's hash code with 1000, it tags the view "click" and
 * runs the ActionCallback.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.view.View;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.util.AppUtil;

final class TagClickListener implements View.OnClickListener {
	final Activity activity;
	final View anchorView;
	final NetDataLoader dataItem;
	final String tag;
	final int position;
	final ChapterBuyDialogs.ActionCallback callback;

	TagClickListener(Activity activity, View anchorView, NetDataLoader dataItem, String tag, int position, ChapterBuyDialogs.ActionCallback callback) {
		this.activity = activity;
		this.anchorView = anchorView;
		this.dataItem = dataItem;
		this.tag = tag;
		this.position = position;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		ChapterBuyDialogs.onAutoBuySwitchChanged(activity, anchorView, dataItem, tag, position);
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			// DismissListener skips its null callback when the view it looks up has a tag, so this
			// mark changes what a dismiss does if it lands on that view.
			v.setTag("click");
			if (callback != null) {
				callback.onAction();
			}
		}
	}

}
