/*
 * Handles the reply to the follow-state request from ComicPresenter.toggleView. A successful reply
 * updates this book's shelf push schedule, selects or deselects the given view and shows a
 * matching toast. A failed reply or a network error shows the error toast.
 */
package com.tormelin.comic;

import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.push.ChapterPushScheduler;

class SubscribeCallback implements PullListener {
	final boolean subscribe;
	final ComicPresenter presenter;
	final View view;

	SubscribeCallback(ComicPresenter presenter, boolean subscribe, View view) {
		this.presenter = presenter;
		this.subscribe = subscribe;
		this.view = view;
	}

	@Override
	public void onPulled(int key, Object result, NetDataLoader.LoadOptions options) {
		handleResult(key, (ProtocolData.BaseResponse) result, options);
	}

	public void handleResult(int key, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options) {
		if (response.resultState == 10000) {
			// The new state is the inverse of subscribe: true in yields false for the scheduler,
			// the view's selected state and the choice of toast.
			boolean isSusc = !subscribe;
			ChapterPushScheduler.updateNotifyBookShelf(new ChapterPushInfo(
					null, presenter.book.getBookId(), presenter.book.getTitle(), 5,
					WebBookCache.getTodayMidnightSeconds(), presenter.book.getTip(), false,presenter.book.getCount(), 0, ""),
					isSusc);
			// The view is optional; when it is null, only the selection change is skipped.
			if (view != null) {
				view.setSelected(isSusc);
			}
			if (isSusc) {
				ToastUtils.showResShort(R.string.menu_update_tip);
			} else {
				ToastUtils.showResShort(R.string.menu_update_tip2);
			}
		} else {
			ToastUtils.showResShort(R.string.notify_me_by_new_chapter_error);
		}
	}

	@Override
	public void onError(int key, int errorCode, NetDataLoader.LoadOptions options) {
		ToastUtils.showResShort(R.string.notify_me_by_new_chapter_error);
	}
}
