/*
 * Registry callback that takes the Serializable stored under action_data and gives it to the
 * action's readUserDoListener as a Response_7001. A missing value or one of any other type is
 * reported as null. Nothing is reported without a listener or a bundle, and the callback always
 * returns null.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoBundleCallback implements CallbackRegistry.Callback {
	final ReaduserdoNdAction action;

	ReadUserDoBundleCallback(ReaduserdoNdAction ndaction) {
		action = ndaction;
	}

	@Override
	public Object onCallback(Bundle bundle) {
		if (action.readUserDoListener != null && bundle != null) {
			Serializable serializable = bundle
					.getSerializable("action_data");
			ProtocolData.Response_7001 response;
			if (serializable != null
					&& (serializable instanceof ProtocolData.Response_7001)) {
				response = (ProtocolData.Response_7001) serializable;
			} else {
				response = null;
			}
			action.readUserDoListener.onReadUserDoSuccess(response);
		}
		return null;
	}
}
