/*
 * UI-side handler: any message hides the font screen's waiting indicator and rebinds the scheme
 * list, ignoring the message content.
 */
package com.tormelin.setting;

import android.os.Handler;
import android.os.Message;

class FontHandler extends Handler {
	
	final SettingFont font;
	FontHandler(SettingFont font){
		this.font = font;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	font.hideWaiting();
        font.bindList();
    }
}
