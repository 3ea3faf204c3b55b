package com.tormelin.realvoice.ximalaya;

import java.util.TimerTask;

/**
 * Periodically asks the presenter's handler to refresh the track list.
 */
class ProgressPollTask extends TimerTask {
  final XimalayaTrackPresenter presenter;

  ProgressPollTask(XimalayaTrackPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void run() {
    // Message 2 is the only one the handler acts on, redrawing the current page.
    presenter.handler.sendEmptyMessage(2);
  }
}
