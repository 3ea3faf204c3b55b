/*
 * Callback for the zone-default load started in MSG_CONFIRM_PAY. On success it casts the data to
 * Response_10011 and opens the chapter buy dialog, using isAutoPandaMulityWML as the batch type.
 * Errors are ignored, so no dialog opens and no further step follows.
 */
package com.tormelin.payment;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class PaymentPullListener implements PullListener {
	final PaymentHandler handler;
	final NetDataLoader action;
	final String url;

	PaymentPullListener(PaymentHandler handler, NetDataLoader action, String url) {
		this.handler = handler;
		this.action = action;
		this.url = url;
	}

	@Override
	public void onPulled(int protocol, Object data, LoadOptions opt) {
		handleResponse(protocol, (ProtocolData.Response_10011) data, opt);
	}

	public void handleResponse(int protocol, ProtocolData.Response_10011 data, LoadOptions opt) {
		handler.showBuyDialogFor(action, url, data.isAutoPandaMulityWML);
	}

	@Override
	public void onError(int protocol, int errorCode, LoadOptions opt) {
	}
}
