/*
 * Handles the Response_20022 reply to the chapter purchase that SingleBuyActivity.buyChapter
 * sends. A state of 10000 uploads a book stat built from the activity's book, extra and chapter
 * ids, then returns RESULT_OK and closes the activity. A state of 10011 passes the three amounts
 * to showNotEnoughMoney. Any other state, or a null reply, does nothing, while a load error closes
 * the activity.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_20022;
import com.tormelin.util.BookStatUploader;

class BuyChapterCallback implements PullListener {
	final SingleBuyActivity activity;

	BuyChapterCallback(SingleBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int loaderType, Object result, NetDataLoader.LoadOptions options) {
		onBuyChapterResponse(loaderType, (Response_20022) result, options);
	}

	public void onBuyChapterResponse(int type, Response_20022 response, NetDataLoader.LoadOptions options) {
		if (null != response) {
			if (response.resultState == 10000) {
				BookStatUploader.sendStat(this.activity.info.getBookId(), BookStatUploader.DO_TYPE_ADD_SHELF,
						BookStatUploader.BOOK_TYPE_AUDIO, this.activity.info.getExtra(), this.activity.info.getChapterId(), "");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else if (response.resultState == 10011) {
				activity.showNotEnoughMoney(response.Money, response.GiftMoney, response.Need);
			}			
		}
	}

	@Override
	public void onError(int errorType, int errorCode, NetDataLoader.LoadOptions options) {
		activity.finish();
	}
}
