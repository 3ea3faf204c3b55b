/*
 * Handles the reply to the reminder toggle request 70006 sent by UpdateReminderClickListener. On
 * success it updates the bookshelf notification entry for the book, stores the requested state as
 * the listener's lastState, and shows a toast chosen by the activity's menuInited flag. On a
 * failed state or a transport error it flips menuInited back, undoing the toggle made on click,
 * and shows an error toast.
 */
package com.tormelin.bookread.text;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.push.ChapterPushScheduler;

class UpdateReminderCallback implements PullListener {

	final UpdateReminderClickListener listener;
	final ChapterPushInfo book;
	final int state;

	UpdateReminderCallback(UpdateReminderClickListener listener, ChapterPushInfo book, int state) {
		this.listener = listener;
		this.book = book;
		this.state = state;
	}

	@Override
	public void onPulled(int id, Object result, NetDataLoader.LoadOptions options) {
		onResponse(id, (ProtocolData.BaseResponse) result, options);
	}

	public void onResponse(int id,
			ProtocolData.BaseResponse response,
			NetDataLoader.LoadOptions options) {
		// A null reply is ignored entirely, which leaves the flag toggled and lastState unchanged.
		if (response != null) {
			if (response.resultState == 10000) {

				ChapterPushScheduler.updateNotifyBookShelf(book, listener.activity.menuInited);

				// Storing the confirmed state lets the click listener skip a repeat request for
				// the same state.
				listener.lastState = state;
				if (listener.activity.menuInited) {
					listener.activity.guideHelper.setItemSelected(2, true);
					ToastUtils.showResShort(R.string.menu_update_tip);
				} else {
					listener.activity.guideHelper.setItemSelected(2, false);
					ToastUtils.showResShort(R.string.menu_update_tip2);
				}
			} else {
				Log.e("BookshelfEditHelper",
						"pullNdData 70006 error:" + response.resultState);
				listener.activity.menuInited = !listener.activity.menuInited;
				ToastUtils.showResShort(R.string.notify_me_by_new_chapter_error);
			}
		}
	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
		Log.e("BookshelfEditHelper",
				"pullNdData 70006 errorCode:" + errorCode);
		listener.activity.menuInited = !listener.activity.menuInited;
		ToastUtils.showResShort(R.string.notify_me_by_new_chapter_error);
	}
}
