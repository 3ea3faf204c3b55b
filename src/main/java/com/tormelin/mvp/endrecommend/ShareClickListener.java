/*
 * Handles the navigation bar's share button in store mode: hides the share tip if present and asks
 * the presenter to share.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final EndRecommenActivity activity;

	ShareClickListener(EndRecommenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareTipView != null) {
			activity.shareTipView.setVisibility(View.GONE);
		}
		((EndRecommendContract.EndRecommendPresenter) activity.getPresenter()).share();
	}
}
