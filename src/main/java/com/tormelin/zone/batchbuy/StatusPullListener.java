/*
 * Handles the pull of a Response_10111 status. The status is cached in PurchaseCache under the tag
 * and index, and ChapterBuyDialogs.handleAutoBuyResult then updates the container and footer from
 * it with the callback and both flags. The fields only carry those constructor values to the
 * handler.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

final class StatusPullListener implements PullListener {
	final LinearLayout container;
	final LinearLayout footer;
	final Activity activity;
	final String tag;
	final int index;
	final ChapterBuyDialogs.Padding callback;
	final boolean flag;
	final boolean flag2;

	StatusPullListener(String tag, int index, LinearLayout container, Activity activity,
			LinearLayout footer, ChapterBuyDialogs.Padding callback, boolean flag, boolean flag2) {
		this.tag = tag;
		this.index = index;
		this.container = container;
		this.activity = activity;
		this.footer = footer;
		this.callback = callback;
		this.flag = flag;
		this.flag2 = flag2;
	}

	@Override
	public void onPulled(int retCode, Object netData, NetDataLoader.LoadOptions item) {
		ProtocolData.Response_10111 data = (ProtocolData.Response_10111) netData;
		handleStatus(retCode, data, item);
	}

	public void handleStatus(int retCode, ProtocolData.Response_10111 netData, NetDataLoader.LoadOptions request) {
		// A null response changes nothing: the cache is not written and the container keeps its
		// current state.
		if (netData != null) {
			// The cache is written before the layout update, so a later read for the same tag and
			// index gets this status.
			PurchaseCache.getInstance().putCached(tag, index, netData.status);
			ChapterBuyDialogs.handleAutoBuyResult(netData.status, container, activity, footer, callback, flag, flag2);
		}
	}

	@Override
	public void onError(int retCode, int errorCode, NetDataLoader.LoadOptions item) {
		// On error a network toast is shown and the container is hidden, unlike a null response,
		// which leaves it as it is.
		ToastUtils.showResShort(R.string.network_error);
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}
}
