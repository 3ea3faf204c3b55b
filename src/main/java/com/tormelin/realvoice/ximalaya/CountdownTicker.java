/*
 * Counts down for NotificationService.PlayerBinder. Each tick sends the remaining time, formatted
 * by the binder, to the service's clock listener if one is set, and the end calls finishPlayback.
 */
package com.tormelin.realvoice.ximalaya;

import android.os.CountDownTimer;

/**
 * 定时器倒计时
 */
class CountdownTicker extends CountDownTimer {
  final NotificationService.PlayerBinder owner;

  CountdownTicker(NotificationService.PlayerBinder owner, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.owner = owner;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    if (null != owner.service.clockListener) {
      // Integer division drops the partial second, so 59,999 ms gives 59.
      long seconds = millisUntilFinished / 1000;
      owner.service.clockListener.onClockText(String.valueOf(owner.formatTime(seconds)));
    }
  }

  @Override
  public void onFinish() {
    owner.finishPlayback();
  }
}
