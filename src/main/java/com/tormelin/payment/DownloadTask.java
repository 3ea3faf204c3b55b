/*
 * Abstract PaymentTask subclass that keeps no state of its own; setSaveDir only forwards to the
 * inherited setDownloadDir.
 */
package com.tormelin.payment;

import android.app.Activity;

/**
 * A payment task that downloads what it buys into a folder.
 */
public abstract class DownloadTask extends PaymentTask {

    public DownloadTask(Activity activity, PaymentEntity entity) {
        super(activity, entity);
    }

    public void setSaveDir(String dir) {
        setDownloadDir(dir);
    }
}
