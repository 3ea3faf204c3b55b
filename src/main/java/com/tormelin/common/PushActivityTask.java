/*
 * Places an activity on top of the ActivityStack: it first calls removeActivity on it, then raises
 * activityCount and pushes it.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class PushActivityTask extends ActivityStack.StackTask {
    final ActivityStack stack;
    final BaseActivity activity;

    PushActivityTask(ActivityStack stack, BaseActivity target) {
        stack.super();
        this.stack = stack;
        this.activity = target;
    }

    @Override
    public Object perform() {
        return pushActivity();
    }

    public BaseActivity pushActivity() {
        this.stack.removeActivity(activity);
        this.stack.activityCount++;
        // Stack.push returns its argument, so the caller gets back the pushed activity.
        return this.stack.activities != null ? this.stack.activities.push(activity) : null;
    }

}
