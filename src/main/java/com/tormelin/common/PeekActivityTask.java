/*
 * Returns the stack's top activity without removing it, or null when the list is missing or empty;
 * it checks the list, not activityCount.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class PeekActivityTask extends ActivityStack.StackTask {
    final ActivityStack stack;

    PeekActivityTask(ActivityStack stack) {
        stack.super();
        this.stack = stack;
    }

    @Override
    public Object perform() {
        return peekTop();
    }

    public BaseActivity peekTop() {
        return this.stack.activities != null && !this.stack.activities.isEmpty() ? this.stack.activities.peek()
                : null;
    }
}
