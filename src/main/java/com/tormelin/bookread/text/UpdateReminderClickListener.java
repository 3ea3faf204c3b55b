/*
 * Toggles the new-chapter reminder for the open book. Each click with a book id logs an analytics
 * event and flips the activity's menuInited flag. When the resulting state differs from the last
 * confirmed one, it sends request 70006 with the device UUID, the book id and the state, and
 * UpdateReminderCallback handles the reply.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

class UpdateReminderClickListener implements View.OnClickListener {

	final TextViewerActivity activity;
	int lastState;

	UpdateReminderClickListener(TextViewerActivity activity) {
		this.activity = activity;
		// -1 matches neither state 0 nor state 1, so the first toggle is never skipped as a
		// repeat.
		this.lastState = -1;
	}

	@Override
	public void onClick(android.view.View v1) {
		Analytics.trackEventValue(activity, "20036",
				"\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u66f4\u65b0\u63d0\u9192");
		if (TextUtils.isEmpty(activity.bookId))
			return;
		ChapterPushInfo book = WebBookCache
				.createEntryFromFile(activity.findBookPathByName(activity.bookId, ""));

		// The flag is flipped before the request is sent, and the callback flips it back on
		// failure; when the request is skipped for a repeat state or a missing book entry, the
		// flag stays flipped.
		activity.menuInited = !activity.menuInited;
		// 1是开启，0是关闭
		int state = activity.menuInited ? 1 : 0;

		if (lastState == state) {
			return;
		}

		if (book == null) {
			return;
		}

		NetWriter writer = new NetWriter();
		writer.append("MacToken", AppUtil.getOrCreateUuid());
		writer.append("BookIDS", book.bookId);
		writer.append("StateType", state);
		String url70006 = writer.url(70006);
		activity.dataRequester.fetchAsync(NetDataLoader.DataType.ACT,
				70006, url70006,
				ProtocolData.BaseResponse.class, null, null, new UpdateReminderCallback(this, book, state), true);
	}

}
