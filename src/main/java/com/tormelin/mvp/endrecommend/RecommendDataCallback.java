/*
 * Receives the store-mode protocol result: onRewarded stores the response in the model, then
 * updates the view with the recommendation, the unread count, one randomly picked ad and, when the
 * response is null, the empty state; onDismiss switches the view to loading.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.RewardCallback;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.Random;

class RecommendDataCallback implements RewardCallback {
	final EndRecommendPresenterImpl presenter;

	RecommendDataCallback(EndRecommendPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDismiss() {
		((EndRecommendContract.EndRecommendView) presenter.getView()).showLoading();
	}

	@Override
	public void onRewarded(ProtocolData.Response_40026 response) {
		((EndRecommendContract.EndRecommendModel) presenter.getModel()).setResponse(response);
		
		if (presenter.getView() != null) {
			((EndRecommendContract.EndRecommendView)presenter.getView()).showRecommend(response);
			((EndRecommendContract.EndRecommendView)presenter.getView()).showPeopleNumber(((EndRecommendContract.EndRecommendModel) presenter.getModel()).getUnreadText());
		
			if(((EndRecommendContract.EndRecommendModel) presenter.getModel()).getAds() != null) {
				ArrayList<ProtocolData.Response_40026_AdInfo> ad = ((EndRecommendContract.EndRecommendModel) presenter.getModel()).getAds();
				if(null != ad && ad.size() > 0){
					int max = ad.size();
					Random random = new Random();
					// nextInt(max) gives 0 to max − 1, so with 3 ads the index is 0, 1 or 2.
					int time = random.nextInt(max);
					ProtocolData.Response_40026_AdInfo adInfo = ad.get(time);
					((EndRecommendContract.EndRecommendView)presenter.getView()).showAd(adInfo);
				}
			}

			// By this point showRecommend(null) has already run, and the model kept any earlier
			// books and actions.
			if (response == null) {
				((EndRecommendContract.EndRecommendView) presenter.getView()).showNone(((EndRecommendContract.EndRecommendModel) presenter.getModel()).hasMissingActions());
			}
		}

	}
}
