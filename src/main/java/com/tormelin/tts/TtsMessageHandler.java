/*
 * Handles player messages on the handler's thread. 98 calls startPlayback now that the service is
 * ready; 99 resets play state, unbinds and shows an init error. Any other code, such as the
 * delayed 1, refreshes progress.
 */
package com.tormelin.tts;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class TtsMessageHandler extends Handler{
	final SndaTtsPlayer owner;
	
	TtsMessageHandler(SndaTtsPlayer player){
		owner = player;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what== 98){
			owner.startPlayback();
		}else if(msg.what == 99){
			owner.resetPlayState();
			try{
				owner. unbindFromService(owner.serviceConnection);
			}catch(Exception e){
				e.printStackTrace();
			}
			ToastUtils.showResShort(R.string.error_book_payer_init);
		} else {
			owner.updateProgress();
		}
	}
}
