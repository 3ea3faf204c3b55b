/*
 * Dialog for buying chapters whose dismissal closes the helper's activity, but only when that
 * activity is a TROChapterActivity. Every constructor argument except the helper passes straight
 * to BuyChapterDialog.
 */
package com.tormelin.zone.batchbuy;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.text.BuyChapterDialog;
import com.tormelin.zone.novelzone.TROChapterActivity;

import java.util.ArrayList;

class ActivityFinishingAdapter extends BuyChapterDialog {
	final BatchBuyHelper owner;

	ActivityFinishingAdapter(BatchBuyHelper helper, Context context,
			String title, View.OnClickListener listener1,
			View.OnClickListener listener2, int type, boolean flag,
			String text, ArrayList list, String extra) {
		super(context, title, listener1, listener2, type, flag, text, list,
				extra);
		this.owner = helper;
	}

	@Override
	public void onDismissed() {
		// instanceof is already false for null. So a missing activity, or one of any other type,
		// stays as it is after the dialog goes away.
		if (owner.activity != null
				&& owner.activity instanceof TROChapterActivity) {
			owner.activity.finish();
		}

	}
}
