/*
 * Sends a tap on the to-bookshelf view to the presenter's goToShelf, which calls back into the
 * activity's goToShelf.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;

class ToBookshelfClickListener implements View.OnClickListener {
	final EndRecommenActivity activity;

	ToBookshelfClickListener(EndRecommenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((EndRecommendContract.EndRecommendPresenter) activity.getPresenter()).goToShelf();
	}
}
