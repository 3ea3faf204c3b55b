/*
 * Timer task that makes the presenter report playback start when it fires.
 */
package com.tormelin.video;

import java.util.TimerTask;

class RetryReportTask extends TimerTask {

    final SoundComicPresenter presenter;

    RetryReportTask(SoundComicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.reportPlay();
    }
}
