/*
 * Reacts to NotificationService clock events for the player screen by starting or resuming
 * playback, pausing it, or showing the clock text.
 */
package com.tormelin.realvoice.ximalaya;

class PlayerEventListener implements NotificationService.ClockCallback {
  final XimalayaPlayerActivity activity;

  PlayerEventListener(XimalayaPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClockMinutes(int i) {
    // Acts only when a player exists and is not playing. With -1 it resumes if at least 1000 ms
    // remain; for duration 300,000 and position 299,500 only 500 remain, so the position is
    // updated instead. Any other value starts playback.
    if (null != activity.playerManager && !activity.playerManager.isPlaying()) {
      if (i == -1) {
        int curPosition = activity.playerManager.getPlayCurrPositon();
        int duration = activity.playerManager.getDuration();
        if (duration - curPosition
            >= 1000) {
          activity.playerManager.play();
        } else {
          if (null != activity.playbackManager) {
            
            activity.playbackManager.updatePlayPosition();
          }
        }
      } else {
        activity.autoStartPlayback();
      }
    }
  }

  @Override
  public void onClockStopped() {
    if (null != activity.playerManager && activity.playerManager.isPlaying()) {
      activity.playerManager.pause();
    }
  }

  @Override
  public void onClockText(String text) {
    if (null != activity.clockText) {
      activity.clockText.setText(text);
    }
  }
}
