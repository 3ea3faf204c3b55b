/*
 * Saves the user's profile through UserEditSaveTask. When that finishes, it starts a LoginTask for
 * the parent's fragment with the session captured at construction.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookshelf.usergrade.UserEditSaveTask;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.task.LoginTask;

class ShareLoginTask extends UserEditSaveTask
{
	final ShareSessionCallback parent;
	final UserInfo2 sessionCallback;
	
	ShareLoginTask(ShareSessionCallback parent, Activity activity, Intent shelfIntent,
				String iconPath, String nickName, int networkType, String province,
				String city, String wxCode, String country, boolean needReload,
				UserInfo2 sessionCallback)
	{
		super(activity, shelfIntent, iconPath, nickName, networkType, province, city, wxCode, country, needReload);
		this.parent = parent;
		this.sessionCallback = sessionCallback;
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// The save result is ignored, so login proceeds whether or not the save succeeded.
		new LoginTask(parent.fragment, true, this.sessionCallback, null, false).execute();
	}
}
