/*
 * Click handler for a scheme's delete control: it reads the scheme index from the view id, shows
 * the waiting indicator and deletes on a FontDeleteThread.
 */
package com.tormelin.setting;

import android.view.View;

class FontDeleteClickListener implements View.OnClickListener {
	final SettingFont font;
	
	FontDeleteClickListener(SettingFont font){
		this.font = font;
	}
	public void onClick(View v) {
		int which = v.getId();
    	font.showWaiting(0);
		(new FontDeleteThread(this,which)).start();
	}

}
