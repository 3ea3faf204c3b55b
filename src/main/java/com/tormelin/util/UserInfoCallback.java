/*
 * Receives the user-info response requested by UserInfoFetchTask and clears
 * DelayedTaskPoster.pendingTask on error or on success.
 */
package com.tormelin.util;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

class UserInfoCallback
  implements PullListener
{
  final UserInfoFetchTask owner;

  UserInfoCallback(UserInfoFetchTask task)
  {
    this.owner = task;
  }

  @Override
  public void onError(int requestCode, int error, NetDataLoader.LoadOptions options)
  {
    DelayedTaskPoster.pendingTask = null;
  }

  @Override
  public void onPulled(int requestCode, Object resultObj, NetDataLoader.LoadOptions options)
  {
    // The result must be a GetUserInfoResponse; otherwise the cast throws.
    handleUserInfo(requestCode, (ProtocolData.GetUserInfoResponse)resultObj, options);
  }

  public void handleUserInfo(int requestCode, ProtocolData.GetUserInfoResponse resultObj, NetDataLoader.LoadOptions options)
  {
    // Only result state 10000 updates the session: a new UserInfo2 is filled from the current
    // session and the response and then installed. Other states leave pendingTask set.
    if ((resultObj).resultState == 10000)
    {
    	UserInfo2 session = UserSessionManager.getCurrentSession();
    	session = (new UserInfo2()).fillFromUserInfoResponse(session, resultObj);
      	UserSessionManager.setCurrentSession(session);
      	DelayedTaskPoster.pendingTask = null;
    }

  }
}
