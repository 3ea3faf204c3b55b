/*
 * Payment task that reports back to the ListenOnlineNdAction behind a ChapterMessageHandler. A
 * resource counts as existing when its resolved path is an existing file. When the resource is
 * ready, the resolved chapter file becomes the action's bookPath and the playback handler receives
 * message 0. Result code 10000 sets autoScroll unless the book came from the shelf.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Message;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentTask;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.io.File;

class PaymentCallback extends PaymentTask {

	final ChapterMessageHandler chapterHandler;

	PaymentCallback(ChapterMessageHandler chapterHandler, Activity activity,
			PaymentEntity entity) {
		super(activity, entity);
		this.chapterHandler = chapterHandler;
	}

	@Override
	public boolean isResourceExist(PaymentEntity entity) {
		String path = StoragePaths.resolvePath(entity.getPath());
		File file = new File(path);
		return file.exists();
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onResourceReady(PaymentEntity entity) {
		// bookPath is stored before message 0 is sent, so the code reacting to that message
		// already sees the new path.
		chapterHandler.action.bookPath = StoragePaths.resolvePath(NovelChapterLoader
				.findExistingFile(entity.getPath()));
		Message message = chapterHandler.action.playbackHandler
				.obtainMessage();
		message.what = 0;
		message.obj = entity.getReturnMsg();
		chapterHandler.action.playbackHandler.sendMessage(message);
	}

	@Override
	public void onPayResult(ResultMessage msg, PaymentEntity paymentEntity) {
		if (msg != null && 10000 == msg.getResultCode()
				&& !chapterHandler.action.fromShelf)
			chapterHandler.action.autoScroll = true;
	}

	@Override
	public void onPayError(ResultMessage msg, PaymentEntity paymentEntity) {
		// Error codes -11 and -90 become empty messages 1 and 3; a null message or any other code
		// sends nothing.
		if (msg != null && msg.getResultCode() == -11) {
			chapterHandler.action.playbackHandler.sendEmptyMessage(1);
		}

		if (msg != null && msg.getResultCode() == -90) {
			chapterHandler.action.playbackHandler.sendEmptyMessage(3);
		}
	}
}
