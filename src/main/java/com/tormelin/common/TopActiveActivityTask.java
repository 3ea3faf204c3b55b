/*
 * Returns the activity nearest the top of the ActivityStack that is neither null nor finishing, or
 * null when every entry is null or finishing.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class TopActiveActivityTask extends ActivityStack.StackTask {
    final ActivityStack stack;

    TopActiveActivityTask(ActivityStack stack) {
        stack.super();
        this.stack = stack;
    }

    @Override
    public Object perform() {
        return getTopActive();
    }
    
    public BaseActivity getTopActive() {
        if (this.stack.activityCount > 0) {
            // An empty stack returns null without touching the list.
            for (int i = this.stack.activityCount - 1; i >= 0; i--) {
                BaseActivity it = this.stack.activities.get(i);
                if (it != null && !it.isFinishing()) {
                    return it;
                }
            }
        }
        return null;
    }

}
