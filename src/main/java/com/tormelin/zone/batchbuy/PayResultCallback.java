/*
 * Receives the answer to the payment init request sent by RechargePopup.registerPayCallback. It
 * feeds a String payload to DeviceInfo.init and refreshes the shared popup on success. It shows a
 * short toast instead when offline with no payload, when the payload is not a String, when init
 * returns false, or when init throws.
 */
package com.tormelin.zone.batchbuy;

import android.content.Context;

import com.tormelin.common.ToastUtils;
import com.ralmetix.payment.MessageRouter;
import com.ralmetix.util.AppContext;
import com.ralmetix.util.DensityUtil2;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.ResourceUtils;

final class PayResultCallback implements MessageRouter.SuccessListener {

	@Override
	public void onEvent(Object obj) {
		Context context = AppContext.getContext();
		
		// Offline with no payload is reported as a connection failure; online, a null payload
		// continues with an empty init string.
		if (!DensityUtil2.isNetworkConnected() && obj == null) {
			int errId = ResourceUtils.getResourceId(context, "string",
					"ipay_connect_to_server_failed");
			ToastUtils.showShort(context.getString(errId));
			return;
		}

		if (obj != null) {
			if (!(obj instanceof String)) {
				int errId = ResourceUtils.getResourceId(context, "string",
						"ipay_connect_to_server_failed");
				ToastUtils.showShort(context.getString(errId));
				return;
			}
		}
		String initJson = "";
		if (obj != null && obj instanceof String) {
			initJson = (String) obj;
		}
		try {
			DeviceInfo deviceinfo = DeviceInfo.getInstance();

			// A false return from init shows the init-failed message rather than the connection
			// one.
			if (!deviceinfo.init(initJson)) {
				int errId = ResourceUtils.getResourceId(context, "string",
						"ipay_app_init_failed");
				ToastUtils.showShort(context.getString(errId));
			} else {
				RechargePopup.getInstance().refresh();
			}
		} catch (Exception e) {
			int errId = ResourceUtils.getResourceId(context, "string","ipay_connect_to_server_failed");
			ToastUtils.showShort(context.getString(errId));
		}
	}
}
