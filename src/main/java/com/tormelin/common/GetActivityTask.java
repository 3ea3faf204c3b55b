/*
 * Stack task that hands the target activity to the stack's removeActivity and returns whatever
 * that call returns; it does not read the activity list itself.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class GetActivityTask extends ActivityStack.StackTask {
    final ActivityStack stack;
    final BaseActivity activity;

    GetActivityTask(ActivityStack stack, BaseActivity target) {
        stack.super();
        this.stack = stack;
        this.activity = target;
    }

    @Override
    public Object perform() {
        return getActivity();
    }

    public BaseActivity getActivity() {
        return this.stack.removeActivity(this.activity);
    }
}
