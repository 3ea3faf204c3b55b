/*
 * Adds nothing to Handler; MediaPlayerVoice uses it to schedule progress runs.
 */
package com.tormelin.realvoice;

import android.os.Handler;
import android.os.Message;

final class MediaVoiceHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
