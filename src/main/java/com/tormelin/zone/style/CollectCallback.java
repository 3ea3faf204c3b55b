/*
 * Updates the collect button and the cached hasCollect flag on the activity's portalStyle8 after a
 * collect request, keeping the two in step: success sets it to selected and 1, failure to
 * unselected and 0.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class CollectCallback implements ReaduserdoNdAction.ReadUserDoListener {

	final StyleActivity activity;

	CollectCallback(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// 修改收藏状态及缓存值
		activity.bookDetailView.setCollectSelected(true);
		activity.portalStyle8.hasCollect = 1;
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		// 修改收藏状态及缓存值
		activity.bookDetailView.setCollectSelected(false);
		activity.portalStyle8.hasCollect = 0;
	}

}
