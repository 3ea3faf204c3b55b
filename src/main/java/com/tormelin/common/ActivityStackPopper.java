/*
 * Pops the top activity off the owner's stack and lowers activityCount only when one was removed;
 * a null or empty stack yields null.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class ActivityStackPopper extends ActivityStack.StackTask {
	final ActivityStack owner;

	ActivityStackPopper(ActivityStack owner, ActivityStack stack) {
		// StackTask is an inner class, so stack supplies its enclosing instance.
		stack.super();
		this.owner = owner;
	}

	@Override
	public Object perform() {
		return pop();
	}

	public BaseActivity pop() {
		BaseActivity activity = null;
		if (owner.activities != null && !owner.activities.isEmpty()) {
			activity = owner.activities.pop();
		}

		if (activity != null) {
			owner.activityCount--;
		}
		return activity;
	}
}
