/*
 * Payment callbacks for buying one chapter. checkEntity reports whether the chapter file is
 * already on disk, and if so tells the load handler to proceed with message 0. onEntityReady
 * records the chapter as purchased and stores the resolved file path on the activity. It then
 * sends message 0 with the request's return message. A result code of 10000 starts the download,
 * and other results, failures and cancels clear loading, hide the waiting UI and cancel the
 * download timer.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.os.Message;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentManager;

import java.io.File;

class ChapterPaymentCallback extends PaymentHandler {

	final ROChapterActivity activity;
	final String chapterId;
	final ChapterInfo chapter;

	ChapterPaymentCallback(ROChapterActivity activity,
			Activity context, PaymentEntity aRequest, String chapterId, ChapterInfo chapter) {
		super(context, aRequest);
		this.activity = activity;
		this.chapterId = chapterId;
		this.chapter = chapter;
	}

	@Override
	public boolean checkEntity(PaymentEntity item) {
		String filePath = item.getPath();
		filePath = StoragePaths.resolvePath(filePath);
		File f = new File(filePath);
		// For an existing file, the load handler receives message 0 and the purchase step is
		// reported as already done.
		if (f.exists()) {
			if (activity.loadResultHandler != null) {
				activity.loadResultHandler.sendEmptyMessage(0);
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onEntityReady(PaymentEntity request) {
		PaymentManager.addPurchasedChapters(activity.bookId,
				request.getBookType(), new String[]{chapterId});
		String fileName = request.getPath();
		fileName = NovelChapterLoader.findExistingFile(fileName);
		// chapterFilePath is the path that ChapterOpenHandler later opens.
		activity.chapterFilePath = StoragePaths.resolvePath(fileName);
		if (activity.loadResultHandler != null) {
			Message msg = activity.loadResultHandler.obtainMessage();
			msg.what = 0;

			msg.obj = request.getReturnMsg();
			activity.loadResultHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResultMessage(ResultMessage msg, PaymentEntity request) {
		if (msg != null && 10000 == msg.getCode()) {
			if (!activity.isPurchased(chapter)) { // 还没有订阅
				// A pending click event makes ChapterOpenHandler pass the return message on to the
				// viewer.
				activity.clickEventPending = true;
			}

			activity.startDownload(chapterId);
			activity.applyLoadFlags(2);
		} else {
			// Any other result, such as the user cancelling the payment, ends the wait.
			onCancel();
		}
	}

	@Override
	public void onPayFailed(ResultMessage msg, PaymentEntity item) {
		activity.loading = false;
		activity.hideWaiting();
		// The payment ended without a purchase: nothing is downloaded, so the download timeout is dropped.
		if (activity.downloadTimer != null) {
			activity.downloadTimer.cancel();
		}

		// Only code -11 is forwarded to the load handler, as failure message 1; other failures
		// only stop the wait.
		if (msg != null && msg.getCode() == -11
				&& activity.loadResultHandler != null) {
			activity.loadResultHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPayStart() {
		activity.loading = true;
	}

	public void onCancel() {
		activity.loading = false;
		activity.hideWaiting();
		if (activity.downloadTimer != null) {
			activity.downloadTimer.cancel();
		}
		activity.applyLoadFlags(2);
	}

}
