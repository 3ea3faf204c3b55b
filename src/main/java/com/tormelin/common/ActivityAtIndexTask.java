/*
 * Looks up the activity a given distance below the top of the ActivityStack.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class ActivityAtIndexTask extends ActivityStack.StackTask {
    final ActivityStack stack;
    final int index;

    ActivityAtIndexTask(ActivityStack stack, int index) {
        stack.super();
        this.stack = stack;
        this.index = index;
    }

    @Override
    public Object perform() {
        return getActivityAt();
    }

    public BaseActivity getActivityAt() {
        if (this.stack.activityCount > 0) {
            // Index 0 is the top: with activityCount 3, index 0 maps to position 2, index 2 to
            // position 0, and index 3 to -1, which returns null.
            int pos = this.stack.activityCount - index - 1;
            if (pos >= 0 && pos < this.stack.activityCount) {
                return this.stack.activities.get(pos);
            }
        }
        return null;
    }

}
