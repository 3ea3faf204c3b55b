/*
 * Polls through NotificationService's handler and repeats until the condition clears. It then
 * either resumes the service's player or removes its tick callbacks.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Context;
import android.media.AudioManager;

import com.tormelin.util.DeviceInfo;

/**
 * Resumes playback once no other audio is active; otherwise checks again every second.
 */
class MusicActiveChecker implements Runnable {
  final NotificationService service;

  MusicActiveChecker(NotificationService service) {
    this.service = service;
  }

  @Override
  public void run() {
    AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager.isMusicActive() || DeviceInfo.isInCall()) {
      service.handler.postDelayed(this, 1000);
    } else {
      if (null != service.player) {
        service.player.play();
        // After resuming, onTick(1000) restarts the service's tick. With no player there is
        // nothing to resume, so the tick callbacks are removed instead.
        service.onTick(1000);
      } else {
        service.removeTickCallbacks();
      }
    }
  }
}
