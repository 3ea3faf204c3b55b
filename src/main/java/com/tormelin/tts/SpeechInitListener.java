/*
 * Handles the result of initialising the speech engine for its player, hiding any waiting
 * indicator first in every case. Code 0 means success, code 21001 leads to ensureComponent, and
 * any other code is logged, shown as a toast and tears the synthesizer down.
 */
package com.tormelin.tts;

import android.util.Log;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {
	final SpeechPlayer2 owner;
	
	SpeechInitListener(SpeechPlayer2 player){
		owner = player;
	}
	@Override
	public void onInit(int code) {
		owner.hideWaitingIfShowing();
		if (code == 0) {
			if (owner.callback != null) {
				owner.callback.onPlayStart();
			}
			// If autoPlay is false, one speak is skipped and the flag is set back to true, so the
			// next successful init speaks.
			if (owner.autoPlay) {
				owner.speakNow();
			} else {
				owner.autoPlay = true;
			}
			if (owner.callback != null) {
				owner.callback.onPlayStop();
			}
		} else if (code == 21001) {
			owner.ensureComponent(AppConstants.viaFlyApkUrl);
		} else {
			String errorMsg = "init speak error : " + code;
			Log.e(SpeechPlayer2.TAG, errorMsg);
			ToastUtils.showResShort(R.string.error_iflytek_init);
			// After destroy the reference is nulled, and onProgress then receives 770.
			if (owner.synthesizer != null) {
				owner.synthesizer.destroy();
				owner.synthesizer = null;
			}
			owner.onProgress(770);
		}
	}
}
