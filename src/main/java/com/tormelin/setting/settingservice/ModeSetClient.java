/*
 * One callback, declared with RemoteException so that callers treat a failing client like any
 * other binder call.
 */
package com.tormelin.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * An activity that ModeSetService calls once a minute, so that it applies the power-saving mode
 * due at that time.
 */
public interface ModeSetClient extends IInterface {
	void applyDefaultMode() throws RemoteException;
}
