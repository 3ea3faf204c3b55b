/*
 * Activates a newly bound TTS service on its own thread. It stores the interface and calls
 * activate; on success it records activation and sends message 98 so playback starts. A
 * RemoteException reports an error and sends 99 instead, and the waiting dialog is hidden either
 * way.
 */
package com.tormelin.tts;

import android.os.IBinder;
import android.os.RemoteException;

import com.snda.tts.service.ITtsService;

class TtsBinderThread extends Thread {
	final SndaTtsPlayer owner;
	final IBinder service;

	TtsBinderThread(SndaTtsPlayer player, IBinder service) {
		super();
		owner = player;
		this.service = service;
	}

	@Override
	public void run() {
		owner.ttsService = ITtsService.ITtsServiceStub.asInterface(service);
		try {
			owner.ttsService.activate();
			PlaySettings.setSndaPlayActivated(true);
			owner.handler.sendEmptyMessage(98);
		} catch (RemoteException e) {
			owner.onPlayError();
			e.printStackTrace();
			owner.handler.sendEmptyMessage(99);
		} finally {
			owner.hideWaitingIfShowing();
		}
	}
}
