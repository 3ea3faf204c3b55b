/*
 * Sends a tap on the to-bookstore view to the presenter's goToStore, which calls back into the
 * activity's goToStore.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;

class ToBookstoreClickListener implements View.OnClickListener {
	final EndRecommenActivity activity;

	ToBookstoreClickListener(EndRecommenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((EndRecommendContract.EndRecommendPresenter) activity.getPresenter()).goToStore();
	}
}
