/*
 * Stub registers itself under DESCRIPTOR, so a binder from the same process resolves to the
 * service object through queryLocalInterface. asBinder returns the stub itself.
 */
package com.tormelin.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder of ModeSetService. The service runs in the app's own process, so a bound activity
 * gets the service's binder object itself.
 */
public interface ISettingService extends SettingServiceHelper {

	abstract class Stub extends Binder implements ISettingService {
		private static final String DESCRIPTOR = "com.tormelin.setting.settingservice.ISettingService";

		public Stub() {
			// asInterface depends on this call, because queryLocalInterface returns the owner only
			// for a matching descriptor.
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind a binder that ModeSetService returned, or null for any other. */
		public static SettingServiceHelper asInterface(IBinder binder) {
			return binder == null ? null : (SettingServiceHelper) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
