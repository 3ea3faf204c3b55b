/*
 * Task that loads page offset plus the seek bar's progress, read when it runs, with code 1362;
 * progress 4 at start page 12 loads page 16.
 */
package com.tormelin.bookread.ndb;

import android.widget.SeekBar;

import com.tormelin.payment.PaymentTask;

class SeekProgressTask extends PaymentTask {
    final PageSeekBarListener parent;
    final SeekBar bar;
    final int offset;

    SeekProgressTask(PageSeekBarListener parent, SeekBar bar, int offset) {
        this.parent = parent;
        this.bar = bar;
        this.offset = offset;
    }

    @Override
    public void run() {
        parent.activity.prepareAndSendPage(bar.getProgress() + offset, 1362);
    }
}
