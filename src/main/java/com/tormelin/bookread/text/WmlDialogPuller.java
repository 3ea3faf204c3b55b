/*
 * Receives the zone defaults requested by CachedChapterLoader and opens the chapter buy dialog for
 * the stored BuyItemInfo. It builds the dialog's four callbacks and registers the cancel callback
 * as activity.ttsController. The previous dialog is dismissed before the new one is kept in
 * activity.progressDialog. Errors from the pull are ignored.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class WmlDialogPuller implements PullListener {

	final CachedChapterLoader loader;
	final BuyItemInfo response;
	
	WmlDialogPuller(final CachedChapterLoader loader, final BuyItemInfo response) {
		super();
		
		this.loader = loader;
		this.response = response;
	}
	
	@Override
	public void onPulled(int resultCode, Object response, LoadOptions options) {
		// Here response is the pulled Response_10011; the field of that name holds the loader's
		// BuyItemInfo.
		showWmlDialog(resultCode, (ProtocolData.Response_10011)response, options);
	}

	@Override
	public void onError(int resultCode, int resourceId, LoadOptions options) {

	}

	public void showWmlDialog(int resultCode, ProtocolData.Response_10011 response10011, LoadOptions options) {
		WmlDialogShowListener wmlDialogShowListener = new WmlDialogShowListener(this);
		WmlCancelListener wmlCancelListener = new WmlCancelListener(this);
		loader.activity.ttsController = wmlCancelListener;
		WmlConfirmListener wmlConfirmListener = new WmlConfirmListener(this);
		WmlItemClickListener wmlItemClickListener = new WmlItemClickListener(this);
		// Cleared each time the dialog opens, so a cancel re-enables hints only if the box is
		// unchecked afterwards.
		AppUtil.setPurchaseHintTmp(false);
		String primevalUrl = AppUtil.convertFunctionCall(loader.activity.getIntent() != null ? loader.activity.getIntent().getStringExtra("key_primeval_url") : null);
		String bookId = loader.activity.bookId;
		if(TextUtils.isEmpty(bookId)) {
			bookId = loader.activity.extractBookId(primevalUrl);
		}
		// zoneType stays -1 unless the lower-cased URL contains restype=5 or restype=8, tested in
		// that order.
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
		// The waiting state stays on here; the dialog's callbacks clear it.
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
	}
	
}
