/*
 * UI-thread dispatcher for chapter list and purchase events, keyed by message code. 4300 rebinds
 * the visible rows, 4301 starts a purchase or asks to confirm a batch purchase, 4302 routes a
 * purchase result by its code, 4303 hides the waiting indicator and 4304 forces a relayout. Codes
 * 4301 and 4302 act only when the object is a ResultMessage; anything unmatched goes to the base
 * Handler.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ResultMessage;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class ChapterMessageHandler extends Handler {

	final ROChapterActivity activity;

	ChapterMessageHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4300) {
			// Rebinding is skipped while the list scrolls; a message without a non-empty string,
			// such as the empty 4300 sent by PaymentCallback, only reapplies load flags.
			if (activity.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (activity.listView != null && activity.chapters != null
						&& msg.obj != null && msg.obj instanceof String
						&& !TextUtils.isEmpty((String) msg.obj)) {
					try {
						int start = activity.listView.getFirstVisiblePosition();
						int end = activity.listView.getLastVisiblePosition();

						// Visible positions are adapter positions, so i - start gives the child
						// index; positions past the chapter array are skipped.
						for (int i = start; i <= end; i++) {
							if (i < activity.chapters.length) {
								// A row is lit only when the loaded page is the current one and
								// the row is the current position.
								boolean isLight = activity.currentIndex == activity.loadedIndex && i == activity.currentPosition;
								ROChapterItem view = (ROChapterItem) activity.listView
										.getChildAt(i - start);
								ChapterInfo chapter = activity.chapters[i];
								boolean purchased = activity.isPurchased(chapter);
								activity.chapterAdapter.bindChapter(i,
										chapter, view, purchased, isLight,
										null, false);
							}
						}
					} catch (Throwable ex) {
						LogUtil.debug(ex);
					}
				} else {
					activity.applyLoadFlags(2);
				}
			}
		} else if (msg.what == 4301 && msg.obj != null
				&& msg.obj instanceof ResultMessage) {
			ResultMessage message = (ResultMessage) msg.obj;
			if (message.getChannel() == 1) {
				PurchaseManager.startIfIdle();
			} else {
				View dialogBody = View.inflate(activity,
						R.layout.dialog_hit_download, null);
				if (dialogBody != null) {
					TextView editView = ((TextView) dialogBody
							.findViewById(R.id.txt_batch_download));
					editView.setText(message.getUrl());
					final View checkBox = dialogBody
							.findViewById(R.id.chk_batch_payment);

					// The checkbox starts selected and ToggleSelectListener flips it;
					// BatchDownloadListener reads it when its second button is pressed.
					checkBox.setSelected(true);
					checkBox.setOnClickListener(new ToggleSelectListener(
							this));

					// 批量购买确认框
					ViewDialog batchEndDownloadDialog = new ViewDialog(
							activity, R.string.hite_humoral, dialogBody,
							R.string.cancel, R.string.common_btn_confirm);
					batchEndDownloadDialog.show();
					batchEndDownloadDialog
							.setListener(new BatchDownloadListener(this,
									batchEndDownloadDialog, checkBox));
				}
			}
		} else if (msg.what == 4302 && msg.obj != null
				&& msg.obj instanceof ResultMessage) {
			ResultMessage message = (ResultMessage) msg.obj;
			if (message.getResultCode() == 0) {
				activity.applyLoadFlags(2);
				PurchaseManager.startIfIdle();
			} else if (message.getResultCode() == 10000) {
				activity.hideWaiting();
				// Result code 10000 is re-posted as 4301, so the confirmation path runs from a
				// later message.
				sendMessage(obtainMessage(4301, message));
			} else if (message.getResultCode() == -9) {
				activity.hideWaiting();
				activity.applyLoadFlags(2);
			} else {
				// The chapter loader is disabled before the result is handed to PurchaseManager;
				// PaymentCallback reports completion back to this handler.
				if (activity.chapterLoader != null) {
					activity.chapterLoader.setEnabled(false);
				}
				activity.hideWaiting();
				PurchaseManager.dispatchMessage(activity, message, new PaymentCallback(this));
			}
		} else if (msg.what == 4303) {
			activity.hideWaiting();
		} else if (msg.what == 4304) {
			if (activity.listView != null) {
				activity.listView.requestLayout();// 强制刷新
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
