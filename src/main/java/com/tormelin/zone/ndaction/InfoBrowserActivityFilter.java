/*
 * Activity-stack filter that matches only a non-null BaseActivity whose type is info_browser;
 * ShareRecordListener uses it to find that screen after a share is recorded.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class InfoBrowserActivityFilter implements ActivityStack.ActivityFilter
{
	final ShareRecordListener owner;
	
	InfoBrowserActivityFilter(ShareRecordListener listener)
	{
		owner = listener;
	}

	@Override
	public boolean accept(BaseActivity activity)
	{
		if ((activity != null) && (activity.getActivityType() == BaseActivity.ActivityType.info_browser))
			return true;
		
		return false;
	}

}
