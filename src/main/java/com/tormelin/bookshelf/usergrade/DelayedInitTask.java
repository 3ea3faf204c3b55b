/*
 * Timer task that starts a message fetch on the shared PushManager unless its loading flag is
 * already set.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.ApplicationInit;
import com.tormelin.push.PushManager;

import java.util.TimerTask;

class DelayedInitTask extends TimerTask {
    final SmsDetailActivity activity;


    DelayedInitTask(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!PushManager.getInstance(ApplicationInit.appContext).loading) {
            // The flag is set before the fetch, so runs that arrive while it is set skip the
            // fetch.
            PushManager.getInstance(ApplicationInit.appContext).loading = true;
            PushManager.getInstance(ApplicationInit.appContext).fetchMessages();
        }
    }
}
