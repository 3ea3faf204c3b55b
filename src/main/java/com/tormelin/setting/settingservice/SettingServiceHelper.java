/*
 * ISettingService.Stub implements this, and asInterface hands it back. registerClient stores the
 * client that later checks reach, and release clears it.
 */
package com.tormelin.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound activity asks of ModeSetService: to be called back on each check, and to be let go.
 */
public interface SettingServiceHelper extends IInterface {
	void registerClient(ModeSetClient client) throws RemoteException;

	void release() throws RemoteException;
}
