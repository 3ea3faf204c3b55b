/*
 * Returns the activity nearest the top of the ActivityStack that the given filter accepts, or null
 * if none does.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class FindActivityTask extends ActivityStack.StackTask {
    final ActivityStack stack;
    final ActivityStack.ActivityFilter matcher;

    FindActivityTask(ActivityStack stack, ActivityStack.ActivityFilter matcher) {
        stack.super();
        this.stack = stack;
        this.matcher = matcher;
    }

    @Override
    public Object perform() {
        return findMatching();
    }

    public BaseActivity findMatching() {
        if (this.stack.activityCount > 0) {
            // Scanning from activityCount - 1 downward means the most recently pushed match wins;
            // null entries are still handed to the filter.
            for (int i = this.stack.activityCount - 1; i >= 0; i--) {
                BaseActivity it = this.stack.activities.get(i);
                if (this.matcher.accept(it)) {
                    return it;
                }
            }
        }
        return null;
    }
}
