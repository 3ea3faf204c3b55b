/*
 * Click handler that always closes the owning SimpleBrowserActivity, skipping any WebView history.
 */
package com.tormelin;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final SimpleBrowserActivity activity;
	
	CloseClickListener(SimpleBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.close();
	}

}
