/*
 * Takes the result of a network pull of chapter purchase data and either builds the chapter menu
 * or closes the dialog. onPulled casts the payload to Response_10111 and passes it to
 * handleResult. A non-empty pandaMulityWMLInfoList is cached in PurchaseCache and passed, with
 * every value given to the constructor, to ChapterBuyDialogs.fillChapterMenu. A null response or
 * an empty list ends in hideAndDismiss on the footer and dialog, just like a network error.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.netprotocol.ProtocolData;

final class LayoutPullListener implements PullListener {
	final LinearLayout container;
	final LinearLayout footer;
	final View.OnClickListener clickListener;
	final boolean flag;
	final int pageSize;
	final ChapterBuyDialogs.Padding callback;
	final int secondPageSize;
	final ChapterBuyDialogs.Padding secondCallback;
	final ChoiceDialog dialog;
	final Activity activity;

	LayoutPullListener(Activity activity, LinearLayout container, ChapterBuyDialogs.Padding callback, int pageSize, ChapterBuyDialogs.Padding secondCallback, int secondPageSize, boolean flag, ChoiceDialog dialog,
			View.OnClickListener clickListener, LinearLayout footer) {
		this.activity = activity;
		this.container = container;
		this.callback = callback;
		this.pageSize = pageSize;
		this.secondCallback = secondCallback;
		this.secondPageSize = secondPageSize;
		this.flag = flag;
		this.dialog = dialog;
		this.clickListener = clickListener;
		this.footer = footer;
	}

	@Override
	public void onPulled(int retCode, Object netData, NetDataLoader.LoadOptions item) {
		// The cast throws ClassCastException if any other type arrives; a null payload passes the
		// cast and is handled as empty.
		ProtocolData.Response_10111 data = (ProtocolData.Response_10111) netData;
		handleResult(retCode, data, item);
	}

	public void handleResult(int retCode, ProtocolData.Response_10111 netData, NetDataLoader.LoadOptions request) {
		// retCode and the request are not read; only the payload decides the outcome.
		if (netData != null && netData.pandaMulityWMLInfoList != null && !netData.pandaMulityWMLInfoList.isEmpty()) {
			// The response is stored in the PurchaseCache singleton before fillChapterMenu runs.
			PurchaseCache.getInstance().setResponse(netData);
			ChapterBuyDialogs.fillChapterMenu(netData, activity, container, callback, pageSize, secondCallback, secondPageSize, flag, dialog, clickListener,
					footer);
		} else {
			ChapterBuyDialogs.hideAndDismiss(footer, dialog);
		}
	}

	@Override
	public void onError(int retCode, int errorCode, NetDataLoader.LoadOptions item) {
		// Errors show a network toast and then close, the same way an empty result closes.
		ToastUtils.showResShort(R.string.network_error);
		ChapterBuyDialogs.hideAndDismiss(footer, dialog);
	}
}
