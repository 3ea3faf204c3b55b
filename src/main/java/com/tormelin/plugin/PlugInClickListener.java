/*
 * Routes clicks on the install button and on the installing progress bar to the activity's
 * startInstall; clicks on any other view are ignored.
 */
package com.tormelin.plugin;

import android.view.View;

import com.tormelin.R;

class PlugInClickListener implements View.OnClickListener 
{
	
	final PlugInDetailActivity activity;
	
	PlugInClickListener(PlugInDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_install:
			case R.id.pgb_installing:
				activity.startInstall();
			break;

		default:
			break;
		}
	}
}
