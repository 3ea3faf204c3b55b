/*
 * Background task that makes an AbstractActivityGroup load the activity named by its
 * pendingActivityName field, which is read when the task runs, not when it is built.
 */
package com.tormelin;

import android.os.AsyncTask;

class ActivityGroupLoadTask extends AsyncTask<Void, Void, Void> {
    final AbstractActivityGroup group;

    ActivityGroupLoadTask(AbstractActivityGroup group) {
        this.group = group;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.group.loadActivity(this.group.pendingActivityName);
        return null;
    }
}
