/*
 * Background task that captures a tag and a target class when it is built, then passes both to the
 * group's launchActivity off the main thread and returns no result.
 */
package com.tormelin;

import android.os.AsyncTask;

class ActivityGroupStartTask extends AsyncTask<Void, Void, Void> {
    final AbstractActivityGroup group;
    final String tag;
    final Class targetClass;

    ActivityGroupStartTask(AbstractActivityGroup group, String tag, Class targetClass) {
        this.group = group;
        this.tag = tag;
        this.targetClass = targetClass;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.group.launchActivity(this.tag, this.targetClass);
        return null;
    }
}
