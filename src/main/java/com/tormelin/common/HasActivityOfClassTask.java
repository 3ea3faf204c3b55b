/*
 * Reports whether the ActivityStack holds any activity that is an instance of a given class, with
 * the answer returned as a Boolean.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class HasActivityOfClassTask extends ActivityStack.StackTask {
    final ActivityStack stack;
    final Class targetClass;

    HasActivityOfClassTask(ActivityStack stack, Class clazz) {
        stack.super();
        this.stack = stack;
        this.targetClass = clazz;
    }

    @Override
    public Object perform() {
        return hasInstanceOf();
    }

    public Boolean hasInstanceOf() {
        boolean found = false;
        if (this.stack.activityCount > 0) {
            for (int i = this.stack.activityCount - 1; i >= 0; i--) {
                BaseActivity it = this.stack.activities.get(i);
                // isInstance also matches subclasses; a null class or a null entry never matches,
                // so a null class yields false.
                if (it != null && this.targetClass != null && this.targetClass.isInstance(it)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
    
}
