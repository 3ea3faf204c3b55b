/*
 * Removes an activity from the ActivityStack and reports whether it was there.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class RemoveActivityTask extends ActivityStack.StackTask {
    final ActivityStack stack;
    final BaseActivity activity;

    RemoveActivityTask(ActivityStack stack, BaseActivity target) {
        stack.super();
        this.stack = stack;
        this.activity = target;
    }

    @Override
    public Object perform() {
        return removeFromStack();
    }

    public Boolean removeFromStack() {
        boolean removed = false;
        if (this.stack.activities != null) {
            removed = this.stack.activities.remove(activity);
        }
        // activityCount drops only on a real removal, which keeps it in step with the list that
        // the index-based tasks read through it.
        if (removed) {
            this.stack.activityCount--;
        }

        return removed;
    }
}
