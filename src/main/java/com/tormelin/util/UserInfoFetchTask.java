/*
 * Requests the logged-in user's info (request 1001) asynchronously with the device id and fixed
 * IMEI as parameters, and hands the result to UserInfoCallback. When no user is logged in it does
 * nothing, and any exception is printed and swallowed.
 */
package com.tormelin.util;

import android.content.ContentValues;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserSessionManager;

final class UserInfoFetchTask
  implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      if (UserSessionManager.isLoggedIn())
      {
        NetDataLoader dataLoader = new NetDataLoader();
        // The cache name is built from the same type, code and response class as the fetch.
        String cacheName = dataLoader.buildCacheName(NetDataLoader.DataType.QT, 1001, null, null, ProtocolData.GetUserInfoResponse.class);
        ContentValues values = new ContentValues();
        values.put("chl", ApplicationInit.deviceId);
        values.put("FixIMEI", DeviceInfo.getFixImei());
        String str = MetaDetailHelper.getUrl(1001, values);
        dataLoader.fetchAsync(NetDataLoader.DataType.QT, 1001, str, ProtocolData.GetUserInfoResponse.class, null, cacheName, new UserInfoCallback(this), true);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
