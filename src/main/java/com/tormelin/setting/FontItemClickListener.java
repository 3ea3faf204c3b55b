/*
 * Click handler for a scheme row: shows the waiting indicator, then applies the scheme whose index
 * is the view id on a FontApplyThread.
 */
package com.tormelin.setting;

import android.view.View;

class FontItemClickListener implements View.OnClickListener {
	final SettingFont font;
	
	FontItemClickListener(SettingFont font){
		this.font = font;
	}
	
	public void onClick(View v) {
		int which = v.getId();
    	font.showWaiting(0);
		(new FontApplyThread(this,which)).start();
	}

}
