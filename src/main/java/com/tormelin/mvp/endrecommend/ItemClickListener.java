/*
 * Forwards a tap on a recommended book in the adapter to the presenter's onItemClick with the
 * tapped position.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final EndRecommenActivity activity;

	ItemClickListener(EndRecommenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((EndRecommendContract.EndRecommendPresenter) activity.getPresenter()).onItemClick(position);
	}
}
