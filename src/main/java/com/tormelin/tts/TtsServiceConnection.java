/*
 * Receives the TTS service binding for SndaTtsPlayer. If the service was activated before, it
 * stores the interface and sends 98 to start speaking; otherwise it shows a loading tip and passes
 * the binder to onServiceBound for activation. A disconnect clears the interface, so the next
 * startPlayback binds again.
 */
package com.tormelin.tts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.snda.tts.service.ITtsService;

class TtsServiceConnection implements ServiceConnection{
	final SndaTtsPlayer owner;

	TtsServiceConnection(SndaTtsPlayer player) {
		owner = player;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		if (PlaySettings.isSndaPlayActivated()) {
			owner.ttsService = ITtsService.ITtsServiceStub.asInterface(service);
			owner.handler.sendEmptyMessage(98);
		} else {
			ToastUtils.showResShort(R.string.snda_load_tip);
			owner.onServiceBound(service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName locolName) {
		owner.ttsService = null;
	}
}
