/*
 * When the dialog is dismissed, looks up two views in the container by fixed ids. The first goes
 * to onAutoBuySwitchChanged with the stored arguments. The ViewCallback then gets null unless the
 * second view is missing or has a tag.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.data.NetDataLoader;

final class DismissListener implements DialogInterface.OnDismissListener {
	final LinearLayout container;
	final NetDataLoader dataItem;
	final ChapterBuyDialogs.ViewCallback callback;
	final Activity activity;
	final int position;
	final String tag;

	DismissListener(LinearLayout container, Activity activity, NetDataLoader dataItem, String tag, int position, ChapterBuyDialogs.ViewCallback callback) {
		this.container = container;
		this.activity = activity;
		this.dataItem = dataItem;
		this.tag = tag;
		this.position = position;
		this.callback = callback;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		final View anchorView = container.findViewById(19890713) ;
		ChapterBuyDialogs.onAutoBuySwitchChanged(activity, anchorView, dataItem, tag,
				position);
		View purchaseView = container.findViewById(52396);
		// A non-null tag, such as the "click" TagClickListener sets on a view it handles, stops
		// the callback; so does a missing view or a null callback.
		if (purchaseView != null && purchaseView.getTag() == null && callback != null) {
			callback.onViewSelected(null);
		}
	}
}
