/*
 * Handles the reply to a purchase-info request for the voice-buy presenter. A reply that passes
 * the state check is stored in the model and the user's remaining balance is shown. Any other
 * state, or a transport error, reports a network error through the presenter.
 */
package com.tormelin.mvp.voiceBuy;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class BuyInfoCallback implements PullListener{
	final VoiceBuyPresenter presenter;
	
	BuyInfoCallback(VoiceBuyPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onPulled(int servertype, Object resultObj, LoadOptions callbackValue) {
		handleBuyInfo(servertype, (ProtocolData.Response_112) resultObj, callbackValue);
	}

	public void handleBuyInfo(int servertype, ProtocolData.Response_112 resultObj, LoadOptions callbackValue) {
		// Only resultState 10000 takes the update path. The view check keeps a detached view from
		// being touched.
		if (resultObj.resultState == 10000) {
			if (presenter.getView() != null) {
				presenter.getModel().applyResponse(resultObj);
				presenter.getView().showRemainPrice(presenter.getModel().getUserMoney());
				presenter.getView().hideWaiting();
			}
		} else {
			presenter.showNetError();
		}
	}
	@Override
	public void onError(int servertype, int errorType, LoadOptions callbackValue) {
		if (presenter.getView() != null) {
			presenter.getView().hideWaiting();
			presenter.showNetError();
		}
	}
}
