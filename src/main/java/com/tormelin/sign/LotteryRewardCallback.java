/*
 * Handles the reply to claiming a lottery prize (protocol 40049). It hides the waiting indicator
 * and toasts the server message. On resultState 10000 it shows the prize image, count and text.
 * When the prize type is 1 it picks an app directory. If no file named after the book with the
 * .ndl extension exists there yet, it starts packing the book through WebBookCache and marks that
 * file NEW in BookshelfDb. On an error it logs, toasts a network error and hides the waiting
 * indicator.
 */
package com.tormelin.sign;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_40049;
import com.tormelin.netprotocol.ProtocolData.Response_8002_Book;

import java.io.File;

class LotteryRewardCallback implements PullListener {

	private final SignActivity activity;

	LotteryRewardCallback(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int resultCode, Object result, LoadOptions options) {
		Response_40049 response = (Response_40049) result;
		bindLotteryReward(resultCode, response, options);
	}

	/**
	 * 40049 抽中礼物领取
	 *
	 * @param resultCode
	 * @param response
	 * @param options
	 */
	public void bindLotteryReward(int resultCode, Response_40049 response,
								  LoadOptions options) {
		activity.hideWaiting();

		ToastUtils.showShort(response.errMsg);
		if (response.resultState == 10000) {
			// The image URL is looked up from the prize id through the activity.
			activity.showLotteryReward(
					activity.getLotteryImageUrl(response.id),
					response.num, response.rewardStr);
			// 1-赠送书籍
			if (response.type == 1) {

				// rootPath becomes the external app directory when the writable root equals it,
				// and the internal app directory otherwise. An empty writable root stays empty and
				// skips the book step.
				String rootPath = StoragePaths.getWritableRoot();
				if (!TextUtils.isEmpty(rootPath)) {
					if (rootPath.equals(StoragePaths.getExternalAppDir())) {
						rootPath = StoragePaths.getExternalAppDir();
					} else {
						rootPath = StoragePaths.getInternalAppDir();
					}
				}
				if (!TextUtils.isEmpty(rootPath)) {
					Response_8002_Book bookInfo = response.bookInfo;

					File toFile = new File(rootPath, bookInfo.bookName
							+ ".ndl");
					// The existence check means a book already on disk is neither fetched again
					// nor reset to NEW. The shelf entry is written for toFile right after
					// downloadAndPackBook is called.
					if (!toFile.exists()) {
						WebBookCache.downloadAndPackBook(false,
								bookInfo.bookName, bookInfo.bookId + "", 5,
								bookInfo.readOnlineHref, -1, 0,
								false, "");
						BookshelfDb.updateBookState(toFile, true,
								BookshelfDb.ItemState.NEW);
					}
				}
			}
		}
	}

	@Override
	public void onError(int resultCode, int protocol, LoadOptions options) {
		Log.e("UserMessageActivity",
				"pullNdData 40049 error:" + protocol);
		ToastUtils.showResShort(R.string.network_request_error);
		activity.hideWaiting();
	}

}
