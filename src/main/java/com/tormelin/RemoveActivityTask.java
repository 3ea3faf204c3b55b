/*
 * Removes an embedded activity from a LocalActivityManager on the main thread. The background step
 * does nothing, so the work happens in onPostExecute after the task has been scheduled. The
 * activity is first destroyed through the public API. Reflection then deletes the id from the
 * manager's private mActivities map and the first matching record from its mActivityArray list.
 */
package com.tormelin;

import android.app.LocalActivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class RemoveActivityTask extends AsyncTask<Void, Void, Void> {
    final String activityId;
    final boolean finish;
    final LocalActivityManager manager;

    RemoveActivityTask(LocalActivityManager manager, String activityId, boolean finish) {
        this.manager = manager;
        this.activityId = activityId;
        this.finish = finish;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null manager or an empty id makes the task a no-op.
        if (this.manager != null && !TextUtils.isEmpty(this.activityId)) {
            this.manager.destroyActivity(this.activityId, this.finish);
            try {
                // Also drop the record from the manager's private bookkeeping
                Field activities = LocalActivityManager.class.getDeclaredField("mActivities");
                if (activities != null) {
                    activities.setAccessible(true);
                    // Any reflection failure, such as a field that cannot be found, is caught and
                    // logged, and anything already removed stays removed.
                    Map activityMap = (Map) activities.get(this.manager);
                    if (activityMap != null) {
                        activityMap.remove(this.activityId);
                    }
                }
                Field activityArray = LocalActivityManager.class.getDeclaredField("mActivityArray");
                if (activityArray != null) {
                    activityArray.setAccessible(true);
                    ArrayList list = (ArrayList) activityArray.get(this.manager);
                    if (list != null) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Object record = iterator.next();
                            Field id = record.getClass().getDeclaredField("id");
                            if (id != null) {
                                id.setAccessible(true);
                                String recordId = (String) id.get(record);
                                if (this.activityId.equals(recordId)) {
                                    // Returning right after the removal ends the loop before the
                                    // iterator is advanced again. That matters because the list
                                    // was changed directly rather than through the iterator, and
                                    // advancing would throw a ConcurrentModificationException.
                                    list.remove(record);
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
