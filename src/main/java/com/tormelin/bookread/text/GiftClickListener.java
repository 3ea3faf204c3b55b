/*
 * Handles the gift menu click: it logs an analytics event, routes a readuserdo action for the
 * current book, then hides the menu even if building the action threw.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.AppConstants;
import com.tormelin.Analytics;
import com.tormelin.zone.ndaction.NdActionRouter;

class GiftClickListener implements View.OnClickListener {

	final TextViewerActivity activity;

	GiftClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Analytics.trackEventValue(activity, "20037",
				"\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u8d60\u9001\u793c\u7269");

		try {
			String url = activity.getIntent()
					.getStringExtra("key_primeval_url");
			String bookId = activity.bookId;

			// With no book id on the activity, the id is extracted from the launch intent's
			// original URL; if neither source yields one, no action is routed.
			if (TextUtils.isEmpty(bookId)) {
				bookId = activity.extractBookId(url);
			}

			if (!TextUtils.isEmpty(bookId)) {
				url = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
				url = String.format(url, AppConstants.apiUrlHead, bookId);
				NdActionRouter.readUserDo(activity, url, "", null, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.hideMenuWithAnimation();
	}

}
