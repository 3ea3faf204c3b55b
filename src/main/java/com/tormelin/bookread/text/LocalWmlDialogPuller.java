/*
 * Receives the zone defaults requested by LocalChapterLoadThread and opens the chapter buy dialog
 * for the BuyItemInfo it was built with. It creates the dialog's four callbacks and registers the
 * cancel callback as activity.ttsController. Any earlier dialog is dismissed before the new one is
 * stored in activity.progressDialog.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class LocalWmlDialogPuller implements PullListener {

	final LocalChapterLoadThread loader;
	final BuyItemInfo response;
	
	LocalWmlDialogPuller(final LocalChapterLoadThread loader, final BuyItemInfo response) {
		super();
		this.loader = loader;
		this.response = response;
	}
	
	@Override
	public void onPulled(int resultCode, Object response, LoadOptions options) {
		// The response parameter is the pulled Response_10011, not the BuyItemInfo field of the
		// same name.
		showWmlDialog(resultCode, (ProtocolData.Response_10011)response, options);
	}

	@Override
	public void onError(int resultCode, int resourceId, LoadOptions options) {

	}

	public void showWmlDialog(int resultCode, ProtocolData.Response_10011 response10011, LoadOptions options) {
		LocalWmlDialogShowListener wmlDialogShowListener = new LocalWmlDialogShowListener(this);
		LocalWmlCancelListener wmlCancelListener = new LocalWmlCancelListener(this);
		loader.activity.ttsController = wmlCancelListener;
		LocalWmlConfirmListener wmlConfirmListener = new LocalWmlConfirmListener(this);
		LocalWmlItemClickListener wmlItemClickListener = new LocalWmlItemClickListener(this);
		// Reset to false each time a dialog opens. The checkbox callback writes it and the cancel
		// callback reads it.
		AppUtil.setPurchaseHintTmp(false);
		String primevalUrl = AppUtil.convertFunctionCall(loader.activity.getIntent() != null ? loader.activity.getIntent().getStringExtra("key_primeval_url") : null);
		String bookId = loader.activity.bookId;
		// An empty activity book id falls back to the one extracted from the source URL.
		if(TextUtils.isEmpty(bookId)) {
			bookId = loader.activity.extractBookId(primevalUrl);
		}
		// zoneType stays -1 unless the lower-cased URL contains restype=5 or restype=8, and 5 is
		// checked first. For example, "...&ResType=8" gives 8.
		int zoneType = -1;
		if(primevalUrl != null && !primevalUrl.equals("")){
			primevalUrl = primevalUrl.toLowerCase();
			if(primevalUrl.contains("restype=5")){
				zoneType = 5;
			}else if(primevalUrl.contains("restype=8")){
				zoneType = 8;
			}
		}
		if(loader.activity.progressDialog != null) {
			loader.activity.progressDialog.dismiss();
		}
		loader.activity.progressDialog = ChapterBuyDialogs.showBuyDialog(loader.activity, response.getExtra(),
				wmlDialogShowListener,
				wmlCancelListener,
				wmlConfirmListener,
				wmlItemClickListener,
				loader.activity.dataRequester,
				bookId,
				zoneType,
				response10011.isAutoPandaMulityWML,
				response.isNeedPay(),
				response.getBookInfo().getCoverUrl(),
				response.getBookInfo().getAuthorName());
		// Unlike WmlDialogPuller, this clears the waiting state as soon as the dialog is shown.
		loader.activity.hideWaiting(); // 隐藏loading提示
		if(loader.activity.textDraw != null) {
			loader.activity.textDraw.setWaiting(false);
		}
	}
	
}
