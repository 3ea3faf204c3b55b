/*
 * Stores a zone configuration read from the local file as the current one, copies its add-to-shelf
 * count into AppUtil.sessionCount, then passes it to the listener. Errors go straight to the
 * listener.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_10011;
import com.tormelin.util.AppUtil;

final class ZoneConfigCallback implements PullListener {
	final PullListener callback;

	ZoneConfigCallback(PullListener callback) {
		this.callback = callback;
	}

	@Override
	public void onPulled(int relate, Object result, LoadOptions loadOptions) {
		applyZoneResponse(relate, (Response_10011) result, loadOptions);
	}

	@Override
	public void onError(int relate, int failedCode, LoadOptions options) {
		if (null != callback) {
			callback.onError(relate, failedCode, options);
		}
	}

	public void applyZoneResponse(int relate, Response_10011 result,
			LoadOptions loadOptions) {
		// Also stores null, so a null result clears the configuration before the listener runs.
		ZoneConfig.setZoneConfig(result);

		if (null != result) {
			AppUtil.sessionCount = result.addToShelfNum;

		}
		if (null != callback) {
			callback.onPulled(relate, result, loadOptions);
		}
	}
}
