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
		activity.mc = ISettingService.Stub.asInterface(service);
		try {
			activity.mc
					.registerClient(activity.client);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the main activity releases the service on disconnect; errors are logged.
		try {
			if (activity.isMainActivity()) {
				activity.mc
						.release();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
