/*
 * Download callback for the presenter's tracks that starts the periodic redraw and forwards
 * progress updates as message 1.
 */
package com.tormelin.realvoice.ximalaya;

import com.ximalaya.ting.android.download.exception.DownloadTaskException;
import com.ximalaya.ting.android.download.track.DownloadCallback;

class TrackLoadListener implements DownloadCallback<DownloadTaskException> {

  final XimalayaTrackPresenter presenter;

  TrackLoadListener(XimalayaTrackPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onFinish() {
    // The loading flag ensures the poll task is scheduled only once, running now and then every
    // 2000 ms. A java.util.TimerTask cannot be scheduled twice.
    if (!presenter.loading) {
      presenter.loading = true;
      presenter.timer.schedule(presenter.timerTask, 0, 2000);
    }
  }

  @Override
  public void onUpdate(DownloadTaskException item) {
    presenter.handler.sendEmptyMessage(1);
  }
}
