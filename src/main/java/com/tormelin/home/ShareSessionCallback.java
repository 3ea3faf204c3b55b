/*
 * Callback after registration that starts a ShareLoginTask with profile fields from the share
 * parameters and the new session. The chained work is a profile save followed by a login.
 */
package com.tormelin.home;

import android.content.Intent;

import com.tormelin.WaitingHost;
import com.tormelin.share.SharePlatforms;
import com.tormelin.zone.sessionmanage.RegisterCallback;
import com.tormelin.zone.sessionmanage.UserInfo2;

class ShareSessionCallback implements RegisterCallback
{
	final AuthHelper host;
	final WaitingHost fragment;
	final SharePlatforms.ShareParams shareParams;
	
	ShareSessionCallback(AuthHelper host, WaitingHost fragment, SharePlatforms.ShareParams shareParams)
	{
		this.host = host;
		this.fragment = fragment;
		this.shareParams = shareParams;
	}
	
	@Override
	public void onRegister(UserInfo2 session)
	{
		// extraInfo is passed in the wxCode slot and typeFlag in the networkType slot, with
		// needReload false. fragment.getActivity() is read at callback time.
		new ShareLoginTask(this, fragment.getActivity(), new Intent(), shareParams.iconUrl, shareParams.name, shareParams.typeFlag, shareParams.province, shareParams.city, shareParams.extraInfo, shareParams.country, false, session).execute();
	}
}
