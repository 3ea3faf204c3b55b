/*
 * Applies a zone configuration read from the local cache the same way as the file callback: it
 * stores it, updates the session count and passes it on. Its onError does nothing, so a failed
 * cache read reaches no listener.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_10011;
import com.tormelin.util.AppUtil;

final class ZoneConfigSilentCallback implements PullListener {
	final PullListener callback;

	ZoneConfigSilentCallback(PullListener callback) {
		this.callback = callback;
	}

	@Override
	public void onPulled(int relate, Object result, LoadOptions loadOptions) {
		applyZoneResponse(relate, (Response_10011) result, loadOptions);
	}

	@Override
	public void onError(int relate, int failedCode, LoadOptions options) {
	}

	public void applyZoneResponse(int relate, Response_10011 result,
			LoadOptions loadOptions) {
		// A null result still replaces the stored configuration.
		ZoneConfig.setZoneConfig(result);

		if (null != result) {
			AppUtil.sessionCount = result.addToShelfNum;

		}
		if (null != callback) {
			callback.onPulled(relate, result, loadOptions);
		}
	}
}
