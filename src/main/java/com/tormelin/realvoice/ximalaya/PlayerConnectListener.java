/*
 * Finishes player setup once the Ximalaya player service connects.
 */
package com.tormelin.realvoice.ximalaya;

import android.util.Log;

import com.tormelin.AppConfig;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

class PlayerConnectListener implements XmPlayerManager.IConnectListener {
  final XimalayaPlayerActivity activity;

  PlayerConnectListener(XimalayaPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConnected() {
    if (AppConfig.debugLogEnabled) {
      Log.e("XimalayaPlayerActivity",
          "mPlayerManager, setOnConnectedListerner, onConnected");
    }
    // Page size 100 and the play mode are applied before autoStartPlayback runs. Track info and
    // the prev/next buttons are refreshed after playback has been started.
    activity.request.setDefaultPagesize(100);
    activity.playerManager.setPlayMode(XimalayaPlayerActivity.PLAY_MODE);
    activity.autoStartPlayback();
    activity.updateTrackInfo();
    activity.updatePrevNextButtons();
  }
}
