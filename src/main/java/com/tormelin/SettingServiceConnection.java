/*
 * Connects the activity to the setting service. On connect it wraps the binder as ISettingService,
 * stores it on the activity and registers the activity's client. On disconnect only the main
 * activity releases the service.
 */
package com.tormelin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.settingservice.ISettingService;

class SettingServiceConnection implements ServiceConnection {
	final BaseActivity activity;

	SettingServiceConnection(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.settingService = ISettingService.Stub.asInterface(service);
		// Errors from the remote call are only logged, so a failed registration still leaves
		// settingService set.
		try {
			activity.settingService
					.registerClient(activity.client);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			// A non-main activity does nothing on disconnect, and an exception from release is
			// logged rather than thrown.
			if (activity.isMainActivity()) {
				activity.settingService
						.release();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
