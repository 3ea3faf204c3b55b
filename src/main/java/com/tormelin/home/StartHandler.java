/*
 * Handles the start message in two steps. If the launch intent marks a first gender selection, it
 * first submits a UserEditTask with the saved gender. In every case it then starts CreateFileTask
 * with that gender.
 */
package com.tormelin.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tormelin.bookshelf.usergrade.UserEditTask;

class StartHandler extends Handler
{
	final Changdu homeActivity;
	
	StartHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;

	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// With extras present, a missing flag counts as true; with no extras at all, it is false.
		boolean isFirst = homeActivity.getIntent().getExtras() != null ? homeActivity.getIntent().getExtras().getBoolean("is_gender_first_tag", true) : false;
		// -1 means no gender was chosen, and it is passed on unchanged to both tasks.
		int gender = homeActivity.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("first_select_gender", -1);
		if (isFirst) {
			try {
				UserEditTask task = new UserEditTask(homeActivity, homeActivity.getIntent(), null, null, gender, null, null, null, null, false);
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.handleMessage(msg);
		// CreateFileTask receives this handler in order to reach the home activity.
		new CreateFileTask(this, gender).execute();
	}
}
