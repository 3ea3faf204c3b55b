/*
 * Task whose run step asks the owning comic activity to show its chapter picker.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class ComicDisplayTask extends PaymentTask {
    final ComicActivity activity;

    ComicDisplayTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.showChapterPicker();
    }
}
