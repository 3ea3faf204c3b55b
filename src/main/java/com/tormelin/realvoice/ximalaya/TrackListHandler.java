/*
 * Handles messages for XimalayaTrackPresenter on the thread that created it. Message 2, posted by
 * ProgressPollTask, redraws the current page from the cached track lists. Other codes, such as 1
 * from TrackLoadListener, do nothing here.
 */
package com.tormelin.realvoice.ximalaya;

import android.os.Handler;
import android.os.Message;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

class TrackListHandler extends Handler {
  final XimalayaTrackPresenter presenter;

  TrackListHandler(XimalayaTrackPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 2:
        TrackList trackList = null;
        if (presenter.trackLists != null && presenter.trackLists.size() > 0) {
          trackList = XimalayaUtils.findTrackListByPage(presenter.trackLists, presenter.page);
          // Skipped when the current page is not cached or has no tracks.
          if (trackList != null && trackList.getTracks().size() > 0) {
            presenter.cacheTrackList(trackList);
            presenter.showTracks(presenter.page, 100, trackList.getTracks());
            presenter.refreshItems();
          }
        }
        break;
    }
  }
}
