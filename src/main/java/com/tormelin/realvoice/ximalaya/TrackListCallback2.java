/*
 * Receives one page of an album's tracks for XimalayaTrackPresenter, which owns page and
 * trackLists. A loaded page becomes the current page, is counted for downloads, cached and shown.
 */
package com.tormelin.realvoice.ximalaya;

import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.realvoice.cache.TrackListCache;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

class TrackListCallback2 implements IDataCallBack {
  final XimalayaTrackPresenter presenter;

  TrackListCallback2(XimalayaTrackPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(Object object) {
      onTracksLoaded((TrackList) object);
  }
  public void onTracksLoaded(TrackList data) {
    if (data != null) {
      presenter.page = data.getCurrentPage();
      XimalayaUtils.countDownloaded(data.getTracks(), data.getAlbumId());
      // The new page goes to the front of trackLists, which must already exist. The whole list is
      // then saved to TrackListCache.
      presenter.trackLists.add(0, data);
      if (presenter.trackLists != null && presenter.trackLists.size() > 0) {
        TrackListCache.getInstance().saveTrackLists(presenter.trackLists);
      }
      // The page is shown with page size 100, the size the presenter requests.
      presenter.showTracks(data.getCurrentPage(), 100, data.getTracks());
    }
  }

  @Override
  public void onError(int i, String s) {
    if (AppConfig.debugLogEnabled) {
      Log.e("In Ximalaya Presenter", "ximalaya request data i=" + i + ",err:" + s);
    }
    ToastUtils.showResShort(R.string.network_anomaly);
  }
}
