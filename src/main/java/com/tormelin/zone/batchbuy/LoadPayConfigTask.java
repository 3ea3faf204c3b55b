/*
 * Checks off the UI thread whether DeviceInfo has been initialized, then returns to the UI thread.
 * There it refreshes the popup only when initialization has happened. In every case it then calls
 * RechargePopup.registerPayCallback, which installs the result listener and sends the init
 * request.
 */
package com.tormelin.zone.batchbuy;

import android.os.AsyncTask;

import com.ralmetix.util.DeviceInfo;

class LoadPayConfigTask extends AsyncTask<Void, Void, Boolean> {

	final RechargePopup owner;
	LoadPayConfigTask(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkInit(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected Boolean checkInit(Void... params) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		return deviceInfo.isInitialized();
	}

	protected void handleResult(Boolean result) {
		// handleResult runs from onPostExecute, so owner.refresh rebinds the grid on the UI
		// thread.
		super.onPostExecute(result);
		boolean isInitialized = result.booleanValue();
		if (isInitialized) {
			this.owner.refresh();
		}
		RechargePopup.registerPayCallback();
	}
}
