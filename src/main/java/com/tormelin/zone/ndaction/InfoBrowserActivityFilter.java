package com.tormelin.zone.ndaction;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class InfoBrowserActivityFilter implements ActivityStack.ActivityFilter
{
	final ShareRecordListener owner;
	
	InfoBrowserActivityFilter(ShareRecordListener paramShareRecordListener)
	{
		owner = paramShareRecordListener;
	}

	@Override
	public boolean accept(BaseActivity paramBaseActivity)
	{
		// This matches any activity whose type is info_browser. A null activity is rejected rather
		// than dereferenced.
		if ((paramBaseActivity != null) && (paramBaseActivity.getActivityType() == BaseActivity.ActivityType.info_browser))
			return true;
		
		return false;
	}

}
