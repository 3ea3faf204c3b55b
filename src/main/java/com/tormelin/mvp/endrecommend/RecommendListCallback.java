/*
 * Receives the GuessYouLikeTask result: onDataLoaded stores the book list in the model, shows the
 * recommendation without protocol data and, if the list is empty, the empty state; onEmpty
 * switches the view to loading.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.DataCallback;
import com.tormelin.bookread.text.RecommendBook;

import java.util.ArrayList;

class RecommendListCallback implements DataCallback {
	final EndRecommendPresenterImpl presenter;

	RecommendListCallback(EndRecommendPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onEmpty() {
		((EndRecommendContract.EndRecommendView) presenter.getView()).showLoading();
	}

	@Override
	public void onDataLoaded(ArrayList<?> book) {
		
		((EndRecommendContract.EndRecommendModel) presenter.getModel()).setBooks((ArrayList<RecommendBook>)book);
		
		if (presenter.getView() != null) {
			((EndRecommendContract.EndRecommendView) presenter.getView()).showRecommend(null);
			// Nothing on this path calls setResponse, so the actions stay null and
			// hasMissingActions returns true.
			if (((EndRecommendContract.EndRecommendModel) presenter.getModel()).isListEmpty()) {
				((EndRecommendContract.EndRecommendView) presenter.getView()).showNone(((EndRecommendContract.EndRecommendModel) presenter.getModel()).hasMissingActions());
			}
		}
	
	}
}
