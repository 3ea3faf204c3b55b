/*
 * UI-thread handler that finishes loading one page of the chapter list. Message 2 only shows the
 * waiting indicator, and every other message first ends the loading state. Message 1, or a chapter
 * array still null, counts as a failure: progress is reset, an error toast appears and the
 * activity exits. On success the handler fills the caption and builds a new ChapterListAdapter
 * with the owned chapters. It then updates the page counter, restores or jumps to a chapter, and
 * may open the chapter named in the message's ChapterRequest.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;

class ChapterLoadHandler extends Handler {

	final ROChapterActivity activity;

	ChapterLoadHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		int errorRes = R.string.common_message_netConnectFail;

		// Message 2 leaves the loading flag and the timers alone.
		if (msg.what == 2) {
			activity.showWaiting(false, 0);
		} else {
			activity.loading = false;
			activity.hideWaiting();
			if (activity.waitingHandler != null) {
				// Drops a queued show request so the indicator does not come back after this
				// result.
				activity.waitingHandler.removeMessages(2);
			}

			// Once an exit is pending, the result is ignored after the waiting UI is torn down.
			if (activity.exitPending) {
				return;
			}

			if (msg.what == 1) {
				if (activity.jumpTextView != null) {
					String jumpStr = activity.jumpTextView.getText().toString();
					if (!TextUtils.isEmpty(jumpStr)) {
						// The counter text has the form page/total, so "3/12" sets pageIndex back
						// to 3. A non-numeric prefix is logged, and pageIndex keeps its value.
						int index = jumpStr.lastIndexOf("/");
						if (index != -1) {
							String chapterIndexStr = jumpStr
									.substring(0, index);
							if (!TextUtils.isEmpty(chapterIndexStr)) {
								try {
									activity.pageIndex = Integer
											.parseInt(chapterIndexStr);
								} catch (java.lang.NumberFormatException e) {
									Logger.logException(e);
								}

							}
						}
					}
					activity.loadTimeoutTimer.cancel();
					activity.loadSucceeded = true;
					activity.setProgressState(0);
					activity.setLoadResult(1);
					ToastUtils
							.showResShort(DownloadManager.isNetworkConnected() ? R.string.network_error
									: errorRes);
					// 失败后退出
					activity.doExit(false, true);
				}
				return;
			}

			// The failure paths here and in ChapterOpenHandler set this flag, so one result
			// arriving after a failure is consumed and dropped.
			if (activity.loadSucceeded) {
				activity.loadSucceeded = false;
				return;
			}
			if (activity.loadTimeoutTimer != null) {
				activity.loadTimeoutTimer.cancel(); // 取消超时等待
			}

			// 获取章节列表失败
			if (activity.chapters == null) {
				activity.setProgressState(0);
				activity.setLoadResult(1);
				ToastUtils
						.showResShort(DownloadManager.isNetworkConnected() ? R.string.network_error
								: errorRes);
				// 失败后退出
				activity.doExit(false, true);
				return;
			}

			if (activity.captionView != null) {
				if (!TextUtils.isEmpty(activity.readerConfig.getCaption())) {
					String bookName = activity.readerConfig.getCaption();
					activity.captionView.setText(bookName);
					activity.captionView.setVisibility(View.VISIBLE);
				} else {
					activity.captionView.setText("");
					activity.captionView.setVisibility(View.GONE);
				}
			}

			activity.refillData(); // 重新填入数据

			// A ChapterLoadThread2 is started before the adapter is created; the owned set is
			// then loaded again directly.
			new ChapterLoadThread2(activity).start();

			// The adapter is built during this message, so the ApplyChaptersRunnable posted by
			// that thread runs afterwards and finds it. Only the page holding the reading position
			// highlights readingChapterIndex.
			activity.chapterAdapter = new ChapterListAdapter(activity,
					activity.chapters,
					activity.readingPageIndex == activity.pageIndex ? activity.readingChapterIndex : -1,
					null);
			activity.chapterAdapter.setOwnedChapterIds(activity
					.loadPurchasedChapters());
			if (activity.jumpTextView != null) {
				// The counter uses totalPageCount when it exceeds pageCount, so page 2 with 5
				// pages and a total of 7 reads "2/7".
				if (activity.totalPageCount > activity.pageCount) {
					activity.jumpTextView.setText(activity.pageIndex + "/"
							+ activity.totalPageCount);
				} else {
					activity.jumpTextView.setText(activity.pageIndex + "/"
							+ activity.pageCount);
				}
			}
			activity.listView.setAdapter(activity.chapterAdapter);
			activity.applyLoadFlags(2);
			activity.listView.invalidate();

			/**
			 * 如果是当前要阅读的列表则定位至下标的位置
			 */
			if (activity.readingPageIndex == activity.pageIndex) {
				activity.listView.setSelection(activity.readingPosition);
				activity.listView.requestFocus();
			}

			ROChapterActivity.ChapterRequest chapterRequest = null;

			if (msg.obj != null && msg.obj instanceof ROChapterActivity.ChapterRequest)
				chapterRequest = ((ROChapterActivity.ChapterRequest) msg.obj);

			if (chapterRequest != null && chapterRequest.immediate ) {
				// arg1 is taken modulo arg2, or modulo 100 when arg2 is not positive, so arg1 237
				// with arg2 0 selects row 37.
				activity.listView.setSelection(msg.arg1 % (msg.arg2>0 ? msg.arg2 : 100));
			}

			// Integer.MIN_VALUE means no position was saved.
			if (activity.savedPosition != Integer.MIN_VALUE) { // 跳转到上次阅读的位置
				activity.handleChapterClick(activity.readingPosition);
				activity.positionRestored = true;
			} else {
				activity.positionRestored = false;
			}
			if (activity.jumpToEnd) { // 跳转阅读结尾
				activity.jumpToEnd = false;
				// Row 99 is the last of a page, given the 100 chapters per page in the
				// chapter-index arithmetic of ChapterOpenHandler.
				activity.handleChapterClick(99);
			} else if (activity.jumpToStart) { // 跳转阅读开始
				activity.jumpToStart = false;
				activity.handleChapterClick(0);
			}

			activity.setProgressState(0);
			activity.setLoadResult(0);
			// Done once: the flag is cleared before the buy click is replayed.
			if (activity.showContentMenu) {
				activity.showContentMenu = false;
				if (activity.chapterLoader != null)
					activity.chapterLoader.handleBuyClick(false);
			}

			// The chapter is opened last, after the list, flags and progress are settled.
			if (chapterRequest != null && chapterRequest.target != null
					&& chapterRequest.target.shouldRead) {
				activity.readChapter(chapterRequest.target.chapter);
			}
		}
	}
}
